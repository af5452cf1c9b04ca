import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.widgets.text.HistoryTextField;
import com.nokia.widgets.text.PTextField;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** Installs the look and feel and opens one frame. */
public class Example
{
    public static void main(String[] args)
    {
        SwingUtilities.invokeLater(() -> {
            UIManager.getLookAndFeel(); // Swing's own look and feel first, as in a program that already shows windows
            NokiaLookAndFeel.installLookAndFeel();
            JFrame frame = new JFrame();
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            JPanel panel = new JPanel();
            PTextField field = new PTextField(20); // type into it, then clear it with its button
            field.setClearable(true);
            panel.add(field);
            panel.add(new com.nokia.widgets.ColorCheckBox(java.awt.Color.RED, "Colour")); // click it to choose its colour
            HistoryTextField history = new HistoryTextField(java.util.List.of("apple", "apricot", "banana")); // type "a"
            history.setColumns(20);
            panel.add(history);
            frame.add(panel);
            frame.setSize(480, 320);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }
}

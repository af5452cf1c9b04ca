package com.nokia.widgets.approvalbar;

import com.nokia.widgets.WidgetKeys;
import com.nokia.widgets.WidgetFlags;
import com.nokia.widgets.layout.AlignedRowLayout;
import com.nokia.widgets.slidingpanel.SlidingPanel;
import com.nokia.widgets.util.Messages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Bar with a primary and a secondary button. ApprovalBar extends {@link SlidingPanel} and inherits all the properties
 * from that component.
 */
public class ApprovalBar extends SlidingPanel
{
	/**
	 * The primary button of ApprovalBar.
	 */
	protected com.nokia.widgets.buttons.PushButton primaryButton;

	/**
	 * The secondary button of ApprovalBar.
	 */
	protected com.nokia.widgets.buttons.PushButton secondaryButton;
	
	/**
	 * The action listener of ApprovalBar.
	 */
	protected ActionListener listener;
	
	/**
	 * The default button of ApprovalBar.
	 */
	protected com.nokia.widgets.buttons.PushButton defaultButton; 
	
	
	/**
	 * Counter that is increased on construction while the shared widget flag is set.
	 */
	public static int instanceCount; 

	private static final String strings[] = {
		decode("", 78, 44, 70, 78, 97),
		decode("", 78, 44, 70, 78, 97),
		decode("", 78, 44, 70, 78, 97),
		decode("", 78, 44, 70, 78, 97),
		decode("", 78, 44, 70, 78, 97),
		decode("", 78, 44, 70, 78, 97),
		decode("", 78, 44, 70, 78, 97),
		decode("", 78, 44, 70, 78, 97)
	};

	/**
	 * Decodes an encoded string constant by XOR-ing its characters with a five-value repeating key.
	 */
	private static String decode(String text, int key0, int key1, int key2, int key3, int key4)
	{
		char[] chars = text.toCharArray();
		int index = 0;
		while (index < chars.length)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = key0;
					break;
				case 1:
					key = key1;
					break;
				case 2:
					key = key2;
					break;
				case 3:
					key = key3;
					break;
				default:
					key = key4;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
	
	/**
	 * Constructor
	 * @param listener The action listener of ApprovalBar.
	 */
	public ApprovalBar(ActionListener listener)
	{
		int count = instanceCount;
		setLayout(new BorderLayout());
		this.listener = listener;

		String primaryName = Messages.getString(strings[5]);
		int primaryMnemonic = Messages.getMnemonic(strings[4]);
		String secondaryName = Messages.getString(strings[6]);
		int secondaryMnemonic = Messages.getMnemonic(strings[7]);

		initButtons(primaryName, primaryMnemonic, secondaryName, secondaryMnemonic);

		if (WidgetFlags.flag)
		{
			count++;
			instanceCount = count;
		}
	}

	/**
	 * Constructor
	 * @param listener The action listener of ApprovalBar.
	 * @param primaryName Primary button name.
	 * @param primaryMnemonic Primary button mnemonic key.
	 * @param secondaryName Secondary button name.
	 */
	public ApprovalBar(ActionListener listener,String primaryName,int primaryMnemonic,String secondaryName)
	{
		int cancelKeyCode = KeyEvent.VK_ESCAPE;
		setLayout(new BorderLayout());
		this.listener = listener;

		initButtons(primaryName, primaryMnemonic, secondaryName,cancelKeyCode);
	}
	
	/**
	 * Constructor
	 * @param listener The action listener of ApprovalBar.
	 * @param primaryName Primary button name.
	 * @param primaryMnemonic Primary button mnemonic key.
	 * @param secondaryName Secondary button name.
	 * @param secondaryMnemonic Secondary button mnemonic key.
	 */
	public ApprovalBar(ActionListener listener,String primaryName,int primaryMnemonic,String secondaryName,int secondaryMnemonic)
	{
		setLayout(new BorderLayout());
		this.listener = listener;

		initButtons(primaryName, primaryMnemonic, secondaryName,secondaryMnemonic);
	}
	
	/**
	 * Initializes the primary and secondary buttons.
	 * @param primaryName Primary button name.
	 * @param primaryMnemonic Primary button mnemonic key.
	 * @param secondaryName Secondary button name.
	 * @param secondaryKeyCode Secondary button mnemonic key.
	 */
	protected void initButtons(String primaryName,int primaryMnemonic,String secondaryName,int secondaryKeyCode)
	{
		int count = instanceCount;
		AlignedRowLayout layout = new AlignedRowLayout() ;
		layout.setHorizontalGap(12) ;
		layout.setVerticalMargin(12) ;

		setLayout(layout) ;
		setPanelType(WidgetKeys.APPROVAL_BAR_PANEL);
		setVisibleUpperEdge(true);

		setOpaque(true);

		// Add primary button
		primaryButton = new com.nokia.widgets.buttons.PushButton() ;
		defaultButton = primaryButton;
		primaryButton.setText(primaryName);
		primaryButton.setMnemonic(primaryMnemonic);

		primaryButton.addActionListener(listener);
			
		add(primaryButton, strings[1]);

		secondaryButton = new com.nokia.widgets.buttons.PushButton();
		secondaryButton.setText(secondaryName);

		if (secondaryKeyCode != KeyEvent.VK_ESCAPE)
		{
			// A key other than ESC is used as the mnemonic of the secondary button
			secondaryButton.setMnemonic(secondaryKeyCode);

			if (count == 0)
			{
				secondaryButton.addActionListener(listener);

				add(secondaryButton, strings[3]);
				return;
			}
			else
			{
				WidgetFlags.flag = !WidgetFlags.flag;
			}
		}
		// Bind the key to the secondary button action while the window has focus
		InputMap inputMap = secondaryButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke(secondaryKeyCode, 0), strings[0]);
		SecondaryKeyAction action = new SecondaryKeyAction(this);
		ActionMap actionMap = secondaryButton.getActionMap();
		actionMap.put(strings[2], action);
		
		secondaryButton.addActionListener(listener);
		add(secondaryButton, strings[3]);
	}
	
	/**
	 * Returns the primary button of this component.
	 * @return The primary button of the instance.
	 */
	public com.nokia.widgets.buttons.PushButton getPrimaryButton()
	{
		return primaryButton;
	}
	
	/**
	 * Returns the secondary button of this component.
	 * @return The secondary button of the instance.
	 */
	public com.nokia.widgets.buttons.PushButton getSecondaryButton()
	{
		return secondaryButton;
	}
	
	/**
	 * Sets the default button.
	 * @param defaultButton The button to set as the default button.
	 */
	public void setDefaultButton(com.nokia.widgets.buttons.PushButton defaultButton)
	{
		this.defaultButton = defaultButton;
	}
	
	/**
	 * Enables the primary and secondary button, shows the panel and sets the default button of the root pane. */
	public void enableButtons()
	{
		primaryButton.setEnabled(true);
		secondaryButton.setEnabled(true);
		super.expand();
		
		JRootPane rootPane = getRootPane();
		if (rootPane != null)
		{
			rootPane.setDefaultButton(defaultButton);
		}
	}
	
	/** Disables the primary and secondary button and hides the panel. */
	public void disableButtons()
	{
		primaryButton.setEnabled(false);
		secondaryButton.setEnabled(false);
		super.collapse();
	}
	
	/**
	 * Disables the primary and secondary buttons when the panel state is 2 and the primary button is enabled,
	 * then passes the event on to the sliding panel.
	 * @param event The parameters of the action.
	 * <p><b>See also:</b> <code>{@link ActionListener#actionPerformed(ActionEvent)}</code>.
	 */
	public void actionPerformed(ActionEvent event)
	{
		if (state == 2)
		{
			if (primaryButton.isEnabled())
			{
				primaryButton.setEnabled(false);
				secondaryButton.setEnabled(false);
			}
		}

		super.actionPerformed(event);
	}

	/**
     * Checks whether the ApprovalBar panel is expanded
     * @return <code>true</code> when the panel is expanded and <code>false</code> when it is not.
     */
    public boolean isActiveState()
    {
        return super.isExpanded();
    }
}

/*
 * Builds a vertically scrolling panel that stacks a list of components in a single column on a
 * rounded, gradient-painted sheet, which a viewport shows between an up button above and a down
 * button below. Moving the mouse into a listed component calls scrollIntoView, and
 * scrollToNextComponent or scrollToPreviousComponent pick the next row. Each of these chooses a
 * target y and passes it to scrollUpTo or scrollDownTo, which start a 30 ms Swing Timer. On each
 * tick the timer calls stepUp or stepDown to move the view, speeding up far from the target and
 * slowing down near it. The fields scrollTimer, scrollTarget, scrollSpeed, focusIndex and
 * scrollDirection are shared by these methods. A non-null scrollTimer means an animation is
 * running, and finishing one calls updateButtonStates.
 */
package com.nokia.widgets.navigation;

import com.nokia.laf.util.LafUtil;
import com.nokia.widgets.WidgetConfig;
import com.nokia.widgets.buttons.BaseButton;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.util.Messages;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.RoundRectangle2D;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

public class NavigationPanel extends JPanel
{
    /**
     * Horizontal padding of 3 pixels on each side of both scroll buttons, set in createUpButton
     * and createDownButton.
     */
    private static final Insets buttonMargin = new Insets(0, 3, 0, 3);
    private static final int animationDelay = 30;
    private static final float minSpeed = 2f;
    private static final float maxSpeed = 24f;
    private static final float speedStep = 0.8f;
    private static final int indexStep = 1;
    private static final float edgeThreshold = 8f;
    private static final int defaultIndex = 0;
    private static final int directionDown = 1;
    /**
     * UIManager key for the colour at the top of the sheet's vertical gradient in the sheet's
     * paintComponent.
     */
    private static final String sheetColorKey = decode("", 53, 30, 81, 35, 60);
    /**
     * The view inside the viewport: one GridBagLayout column with the listed components, followed
     * by a filler label that populate adds last.
     */
    protected WidgetConfig sheet;
    /**
     * Pixels moved per timer tick, truncated to int when used; reset to 2 whenever a timer is
     * stopped, so each new animation starts slowly.
     */
    protected float scrollSpeed = 2f;
    /**
     * Given to the timer by scrollDownTo, so each tick of a downward animation runs one stepDown.
     */
    private transient ActionListener scrollDownListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent actionevent)
        {
            stepDown();
        }
    }
;
    private transient ActionListener scrollUpListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent actionevent)
        {
            stepUp();
        }
    }
;
    private Icon downIcon;
    private Icon upIcon;
    private AbstractButton downButton;
    private AbstractButton upButton;
    private JViewport viewport;
    /**
     * The list passed to populate, kept by reference; indexOf on it gives focusIndex, and its
     * order matches the sheet's row order.
     */
    private List components;
    /**
     * Added to each listed component by populate and removed again by setComponentList, so only
     * components of the current list react to the mouse.
     */
    private transient MouseListener hoverListener = new MouseAdapter()
    {
        public void mouseEntered(MouseEvent mouseevent)
        {
            scrollIntoView(mouseevent.getComponent());
        }
    }
;
    /**
     * Non-null only while an animation runs; scrollIntoView returns at once in that state, so
     * hovering during a scroll changes nothing.
     */
    private javax.swing.Timer scrollTimer;
    private boolean animationEnabled;
    private int topSpace;
    private int bottomSpace;
    private int interComponentSpace;
    /**
     * Index in components of the component last targeted; it is -1 when indexOf does not find the
     * component.
     */
    private int focusIndex;
    /**
     * 0 means scrolling up and 1 means down; the next/previous methods compare it to decide
     * whether to extend the running animation or stop it.
     */
    private int scrollDirection;
    /**
     * View y that the current animation moves toward; reset to 0 when a step finds it reached.
     */
    private int scrollTarget;
    /**
     * Read at the start of several methods: when it is zero, the return after each handled case is
     * taken; when nonzero, execution falls through into the following cases.
     */
    public static int mode;
    /**
     * Indices 0 and 1 hold the base up and down icons; 2 to 5 the up button's rollover, disabled
     * and pressed icons and its name; 6 to 9 the down button's pressed, rollover and disabled
     * icons and its name.
     */
    private static final String resourceKeys[];

    public NavigationPanel()
    {
        this(null);
    }

    /**
     * Lays the panel out in three GridBag rows: up button in row 0, the viewport in row 1 taking
     * all extra height, and the down button in row 2. A null list skips populate, so the sheet
     * stays empty and paints nothing until setComponentList is called.
     */
    public NavigationPanel(List list)
    {
        super();
        int i = mode;
        viewport = new JViewport();
        scrollTimer = null;
        animationEnabled = true;
        topSpace = 6;
        bottomSpace = 6;
        interComponentSpace = 6;
        scrollTarget = 0;
        setLayout(new GridBagLayout());
        // The icons must exist before the create methods run, because those methods read upIcon
        // and downIcon.
        upIcon = Messages.getIcon(resourceKeys[0]);
        upButton = createUpButton();
        downIcon = Messages.getIcon(resourceKeys[1]);
        downButton = createDownButton();
        sheet = new WidgetConfig() {

            // Paints only when the component list is non-empty. It clears the sheet's shape with a
            // fully transparent colour, then fills a rounded rectangle (arc 14) with a gradient
            // from the UIManager colour to white and outlines it in white. Finally it restores the
            // colour and turns antialiasing off.
            protected void paintComponent(Graphics g)
            {
                Graphics2D graphics2d = (Graphics2D)g;
                graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                Color color = graphics2d.getColor();
                if(components != null && components.size() != 0)
                {
                    Shape shape = LafUtil.getComponentShape(this);
                    graphics2d.setColor(new Color(0, 0, 0, 0));
                    graphics2d.fill(shape);
                    Shape shape1 = NavigationShapes.createSheetShape(getWidth() - 4, getHeight() + 1);
                    int i = shape1.getBounds().x;
                    int j = shape1.getBounds().width;
                    int k = shape.getBounds().y;
                    int l = shape.getBounds().height;
                    // Example: sheet-shape bounds x=0 and width 100, component-shape bounds y=0
                    // and height 200 give a rectangle at (5, 6) that is 87 wide and 185 high.
                    RoundRectangle2D.Double obj = new RoundRectangle2D.Double(i + 5, k + 6, (i + j) - 13, l - 15, 14D, 14D);
                    graphics2d.setPaint(new GradientPaint(i + j / 2, k, UIManager.getColor(sheetColorKey), i + j / 2, k + l, Color.white));
                    graphics2d.fill(obj);
                    graphics2d.setColor(Color.white);
                    graphics2d.setStroke(new BasicStroke(1.0F));
                    graphics2d.draw(obj);
                }
                graphics2d.setColor(color);
                graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            }
        }
;
        sheet.setLayout(new GridBagLayout());
        sheet.setOpaque(false);
        sheet.setCurvedSheet(true);
        sheet.setPaintSheetOutline(false);
        setOpaque(false);
        viewport.setView(sheet);
        viewport.setOpaque(false);
        // One constraints object serves all three adds. GridBagLayout clones constraints when a
        // component is added, so changing fields between adds does not affect earlier rows.
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbagconstraints.insets.left = 2;
        gridbagconstraints.insets.right = 2;
        // 2 is GridBagConstraints.HORIZONTAL, so the buttons stretch to the panel width but keep
        // their own height.
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets.top = 1;
        add(upButton, gridbagconstraints);
        gridbagconstraints.gridy = 2;
        gridbagconstraints.insets.top = 0;
        gridbagconstraints.insets.bottom = 1;
        add(downButton, gridbagconstraints);
        gridbagconstraints.insets.left = 0;
        gridbagconstraints.insets.right = 0;
        gridbagconstraints.insets.bottom = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.weighty = 1.0D;
        // 1 is BOTH, and with weighty 1 the viewport takes all the vertical space the buttons
        // leave.
        gridbagconstraints.fill = 1;
        add(viewport, gridbagconstraints);
        if(list != null)
            populate(list);
        addListeners();
        // Flips the shared WidgetConfig.toggleState only when mode was nonzero at construction.
        if(i != 0)
            WidgetConfig.toggleState = !WidgetConfig.toggleState;
    }

    public void setBottomSpace(int i)
    {
        bottomSpace = i;
    }

    public int getBottomSpace()
    {
        return bottomSpace;
    }

    /**
     * The list must be non-null, because populate calls size on it. The running animation is
     * stopped first, so no timer tick steps a sheet that is being rebuilt.
     */
    public void setComponentList(List list)
    {
        int i = mode;
        if(scrollTimer != null)
        {
            scrollTimer.stop();
            scrollTimer = null;
            scrollSpeed = 2f;
        }
        // Clears the old rows, including the filler label, before populate adds the new ones.
        sheet.removeAll();
        if(components != null)
        {
            for(int i1 = 0; (i != 0 && i1 == 0) || i1 < components.size(); i1++)
            {
                ((Component)components.get(i1)).removeMouseListener(hoverListener);
            }

        }
        // The new rows are laid out later on the event thread by relayoutLater, not inside this
        // call.
        populate(list);
        relayoutLater();
    }

    public void setEnableAnimation(boolean flag)
    {
        animationEnabled = flag;
    }

    public void setInterComponentSpace(int i)
    {
        interComponentSpace = i;
    }

    public int getInterComponentSpace()
    {
        return interComponentSpace;
    }

    public void setTopSpace(int i)
    {
        topSpace = i;
    }

    public int getTopSpace()
    {
        return topSpace;
    }

    /**
     * Changes only the sheet's width and keeps its current height.
     */
    public void setWidth(int i)
    {
        sheet.setSize(i, sheet.getHeight());
    }

    /**
     * Handles cases in order: the first component scrolls to 0 unless already at the top; the last
     * scrolls to the lowest view position; any other scrolls just far enough to show the gap of
     * interComponentSpace above or below it. Example: component y=120 and height 40, gap 6, view y
     * 0 and extent 100: 166 > 100, so the target is 66.
     */
    public void scrollIntoView(Component component)
    {
        int i = mode;
        if(scrollTimer != null)
            return;
        int j = component.getY();
        int k = j + component.getHeight();
        int l = viewport.getViewPosition().y;
        int i1 = l + viewport.getExtentSize().height;
        // A component not in the list gives -1 here, so neither the first nor the last case
        // applies to it.
        int j1 = components.indexOf(component);
        focusIndex = j1;
        if(j1 == 0)
        {
            if(l <= 0)
                return;
            scrollDirection = 0;
            scrollUpTo(0);
            if(i == 0)
                return;
        }
        if(focusIndex == components.size() - 1)
        {
            // Lowest view position: sheet height minus visible height, where the sheet's bottom
            // edge meets the viewport's.
            int k1 = sheet.getHeight() - viewport.getExtentSize().height;
            if(l >= k1)
                return;
            scrollDirection = 1;
            scrollDownTo(k1);
            if(i == 0)
                return;
        }
        if(j - interComponentSpace < l)
        {
            scrollDirection = 0;
            scrollUpTo(j - interComponentSpace);
            if(i == 0)
                return;
        }
        if(k + interComponentSpace > i1)
        {
            scrollDirection = 1;
            scrollDownTo((k + interComponentSpace) - viewport.getExtentSize().height);
            return;
        }
    }

    /**
     * Both buttons are hidden when the panel is at least as tall as the sheet; otherwise they are
     * shown and a refresh is queued on the event thread.
     */
    public void updateButtons()
    {
        if(getHeight() >= sheet.getHeight())
        {
            upButton.setVisible(false);
            downButton.setVisible(false);
        } else
        {
            upButton.setVisible(true);
            downButton.setVisible(true);
            refreshLater();
        }
    }

    protected void refreshLater()
    {
        SwingUtilities.invokeLater(new RefreshTask(this));
    }

    /**
     * One animation tick moving down. While the view is above the target it moves by the truncated
     * speed and does not pass the target. The timer is stopped only on a later tick that finds the
     * view at or past the target.
     */
    protected void stepDown()
    {
        int i = mode;
        int j = viewport.getViewPosition().y;
        if(j < scrollTarget)
        {
            int l = j + (int)scrollSpeed;
            // accelerate while far from the target, slow down when close to it
            adjustSpeed:
            {
                // Overshoot is clamped to the target; when mode is zero the break skips the speed
                // change for that step.
                if(l > scrollTarget)
                {
                    l = scrollTarget;
                    if(i == 0)
                        break adjustSpeed;
                }
                // Within 8 pixels of the target the speed drops by 0.8 (not below 2); farther away
                // it rises by 0.8 (not above 24). Example: from speed 2 at y 0 toward 100, the
                // step lands on 2 and speed becomes 2.8.
                if(l > scrollTarget - 8)
                {
                    scrollSpeed -= 0.8f;
                    scrollSpeed = Math.max(scrollSpeed, 2f);
                } else
                {
                    scrollSpeed += 0.8f;
                    scrollSpeed = Math.min(scrollSpeed, 24f);
                    if(i != 0)
                    {
                        scrollSpeed -= 0.8f;
                        scrollSpeed = Math.max(scrollSpeed, 2f);
                    }
                }
            }
            viewport.setViewPosition(new Point(0, l));
            if(i == 0)
                return;
        }
        // Target reached: stop and drop the timer, reset speed and target, then show or hide the
        // buttons for the new position.
        scrollTimer.stop();
        scrollSpeed = 2f;
        scrollTimer = null;
        scrollTarget = 0;
        updateButtonStates();
    }

    /**
     * Each handler is given this panel; the resize handler is registered on the panel itself.
     */
    protected void addListeners()
    {
        upButton.addActionListener(new UpButtonHandler(this));
        downButton.addActionListener(new DownButtonHandler(this));
        addComponentListener(new ResizeHandler(this));
    }

    /**
     * Defers the relayout with invokeLater, so it runs after the current event has been handled.
     */
    protected void relayoutLater()
    {
        SwingUtilities.invokeLater(new RelayoutTask(this));
    }

    /**
     * Mirror of stepDown for upward movement, with the 8-pixel slow-down zone just above the
     * target.
     */
    protected void stepUp()
    {
        int i = mode;
        int j = viewport.getViewPosition().y;
        if(j > scrollTarget)
        {
            int l = j - (int)scrollSpeed;
            // accelerate while far from the target, slow down when close to it
            adjustSpeed:
            {
                if(l < scrollTarget)
                {
                    l = scrollTarget;
                    if(i == 0)
                        break adjustSpeed;
                }
                if(l < scrollTarget + 8)
                {
                    scrollSpeed -= 0.8f;
                    scrollSpeed = Math.max(scrollSpeed, 2f);
                } else
                {
                    scrollSpeed += 0.8f;
                    scrollSpeed = Math.min(scrollSpeed, 24f);
                    if(i != 0)
                    {
                        scrollSpeed -= 0.8f;
                        scrollSpeed = Math.max(scrollSpeed, 2f);
                    }
                }
            }
            viewport.setViewPosition(new Point(0, l));
            if(i == 0)
                return;
        }
        scrollTimer.stop();
        scrollSpeed = 2f;
        scrollTimer = null;
        scrollTarget = 0;
        updateButtonStates();
    }

    /**
     * With animation off the view jumps straight to the target. Otherwise any running timer is
     * replaced and the speed reset. Coalescing is off, so queued ticks are delivered one by one
     * and each runs its step.
     */
    protected void scrollDownTo(int i)
    {
        if(!animationEnabled)
        {
            viewport.setViewPosition(new Point(0, i));
            if(mode == 0)
                return;
        }
        if(scrollTimer != null)
        {
            scrollTimer.stop();
            scrollSpeed = 2f;
            scrollTimer = null;
        }
        scrollTimer = new Timer(30, scrollDownListener);
        scrollTimer.setCoalesce(false);
        scrollTarget = i;
        scrollTimer.start();
    }

    /**
     * While scrolling down, it moves the target on to the next component and keeps the current
     * speed; reaching the last component targets the bottom and disables the down button. An
     * upward animation is stopped instead, and the next component is then searched for.
     */
    protected void scrollToNextComponent()
    {
        int i = mode;
        if(scrollTimer != null)
        {
            if(scrollDirection == 1)
            {
                if(focusIndex < components.size() - 1)
                {
                    focusIndex++;
                    if(focusIndex == components.size() - 1)
                    {
                        scrollTarget = sheet.getHeight() - viewport.getExtentSize().height;
                        downButton.setEnabled(false);
                        downButton.setIcon(null);
                        if(i == 0)
                            return;
                    }
                    Component component = (Component)components.get(focusIndex);
                    scrollTarget = (component.getY() + component.getHeight() + interComponentSpace) - viewport.getExtentSize().height;
                }
                return;
            }
            scrollTimer.stop();
            scrollSpeed = 2f;
            scrollTimer = null;
        }
        // Probes x=2, inside the components, which are inset 1 pixel. Starting one pixel below the
        // visible bottom, it checks up to interComponentSpace+1 rows; example: view y 50, extent
        // 100, gap 6 probes y 151 to 157. Finding only the sheet means nothing scrolls.
        int j = viewport.getViewPosition().y + viewport.getExtentSize().height + 1;
        int k = j + interComponentSpace;
        Component component1 = null;
        for(; (component1 == null || component1 == sheet) && j <= k; j++)
            component1 = sheet.getComponentAt(2, j);

        if(component1 != sheet && component1 != null)
        {
            focusIndex = components.indexOf(component1);
            scrollDirection = 1;
            if(focusIndex == components.size() - 1)
            {
                scrollDownTo(sheet.getHeight() - viewport.getExtentSize().height);
                downButton.setEnabled(false);
                downButton.setIcon(null);
                if(i == 0)
                    return;
            }
            scrollDownTo((component1.getY() + component1.getHeight() + interComponentSpace) - viewport.getExtentSize().height);
            return;
        } else
        {
            return;
        }
    }

    protected void scrollUpTo(int i)
    {
        if(!animationEnabled)
        {
            viewport.setViewPosition(new Point(0, i));
            if(mode == 0)
                return;
        }
        if(scrollTimer != null)
        {
            scrollTimer.stop();
            scrollTimer = null;
            scrollSpeed = 2f;
        }
        scrollTimer = new Timer(30, scrollUpListener);
        scrollTimer.setCoalesce(false);
        scrollTarget = i;
        scrollTimer.start();
    }

    /**
     * Mirror of scrollToNextComponent: it extends an upward animation to the previous component,
     * or else stops a downward one.
     */
    protected void scrollToPreviousComponent()
    {
        int i = mode;
        if(scrollTimer != null)
        {
            if(scrollDirection == 0)
            {
                if(focusIndex > 0)
                {
                    focusIndex--;
                    if(focusIndex == 0)
                    {
                        scrollTarget = 0;
                        upButton.setEnabled(false);
                        upButton.setIcon(null);
                        if(i == 0)
                            return;
                    }
                    scrollTarget = ((Component)components.get(focusIndex)).getY() - interComponentSpace;
                }
                return;
            }
            scrollTimer.stop();
            scrollSpeed = 2f;
            scrollTimer = null;
        }
        // Probes from one pixel above the visible top upward through the gap, looking for the row
        // above the view.
        int j = viewport.getViewPosition().y - 1;
        int k = j - interComponentSpace;
        Component component = null;
        for(; (component == null || component == sheet) && j >= k; j--)
            component = sheet.getComponentAt(2, j);

        if(component != sheet && component != null)
        {
            focusIndex = components.indexOf(component);
            scrollDirection = 0;
            if(focusIndex == 0)
            {
                scrollUpTo(0);
                upButton.setEnabled(false);
                upButton.setIcon(null);
                if(i == 0)
                    return;
            }
            scrollUpTo(component.getY() - interComponentSpace);
            return;
        } else
        {
            return;
        }
    }

    /**
     * Minimum size is fixed at the preferred size, so GridBagLayout does not squeeze the button
     * below its icon size when space is short.
     */
    protected AbstractButton createDownButton()
    {
        JButton jbutton = new BaseButton();
        jbutton.setName(resourceKeys[9]);
        jbutton.setIcon(downIcon);
        jbutton.setMargin(buttonMargin);
        jbutton.setPressedIcon(Messages.getIcon(resourceKeys[6]));
        jbutton.setDisabledIcon(Messages.getIcon(resourceKeys[8]));
        jbutton.setRolloverIcon(Messages.getIcon(resourceKeys[7]));
        jbutton.setMinimumSize(jbutton.getPreferredSize());
        return jbutton;
    }

    protected AbstractButton createUpButton()
    {
        JButton jbutton = new BaseButton();
        jbutton.setMargin(buttonMargin);
        jbutton.setName(resourceKeys[5]);
        jbutton.setIcon(upIcon);
        jbutton.setPressedIcon(Messages.getIcon(resourceKeys[4]));
        jbutton.setDisabledIcon(Messages.getIcon(resourceKeys[3]));
        jbutton.setRolloverIcon(Messages.getIcon(resourceKeys[2]));
        jbutton.setMinimumSize(jbutton.getPreferredSize());
        return jbutton;
    }

    /**
     * Row k holds component k with a top inset of topSpace for the first row and
     * interComponentSpace for the others, and 1 pixel at each side. Anchor 19 is PAGE_START.
     * Example: three components with spacing 6 take rows 0 to 2, and the filler goes in row 3.
     */
    private void populate(List list)
    {
        int i = mode;
        components = list;
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbagconstraints.fill = 1;
        gridbagconstraints.anchor = 19;
        int j = list.size();
        int k = 0;
        for(; (i != 0 && k == 0) || k < j; k++)
        {
            int l;
            if(k == 0)
            {
                l = topSpace;
                if(i != 0)
                    l = interComponentSpace;
            } else
            {
                l = interComponentSpace;
            }
            gridbagconstraints.insets = new Insets(l, 1, 0, 1);
            gridbagconstraints.gridy = k;
            Component component = (Component)list.get(k);
            sheet.add(component, gridbagconstraints);
            component.addMouseListener(hoverListener);
        }

        // The filler row gets weighty 1 and anchor 11 (NORTH), so it takes the spare height and
        // keeps the listed rows at the top. Its bottom inset applies bottomSpace below the last
        // component.
        gridbagconstraints.weighty = 1.0D;
        gridbagconstraints.anchor = 11;
        gridbagconstraints.insets = new Insets(interComponentSpace, 0, bottomSpace, 0);
        gridbagconstraints.gridy = j;
        sheet.add(new LabelFactory(), gridbagconstraints);
    }

    /**
     * The up button is enabled only once the view has scrolled at least topSpace; the down button
     * only while the view's bottom is above sheet height minus bottomSpace. Example: sheet 300,
     * bottomSpace 6, view y 190, extent 100: 290 < 294, so down stays enabled.
     */
    final void updateButtonStates()
    {
        int i = mode;
        int j = viewport.getViewPosition().y;
        int k = j + viewport.getExtentSize().height;
        if(j >= topSpace)
        {
            upButton.setEnabled(true);
            upButton.setIcon(upIcon);
            upButton.setVisible(true);
            if(i != 0)
            {
                upButton.setEnabled(false);
                upButton.setIcon(null);
                upButton.setVisible(false);
            }
        } else
        {
            // A disabled button also loses its icon and is hidden, so the space shows nothing.
            upButton.setEnabled(false);
            upButton.setIcon(null);
            upButton.setVisible(false);
        }
        if(k < sheet.getHeight() - bottomSpace)
        {
            downButton.setEnabled(true);
            downButton.setIcon(downIcon);
            downButton.setVisible(true);
            if(i == 0)
                return;
        }
        downButton.setEnabled(false);
        downButton.setIcon(null);
        downButton.setVisible(false);
    }

    // XORs each character with a five-value repeating key
    private static String decode(String s, int key0, int key1, int key2, int key3, int key4)
    {
        // Applying it twice with the same keys gives back the input, because XOR undoes itself; an
        // empty input returns an empty string.
        char ac[] = s.toCharArray();
        for(int i = 0; i < ac.length; i++)
        {
            int key;
            switch(i % 5)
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
            ac[i] = (char)(ac[i] ^ key);
        }
        // The result is interned, so equal results share one String instance.
        return new String(ac).intern();
    }

    /**
     * Fills resourceKeys once, when the class loads; the constructor and both create methods read
     * indices 0 to 9 from it.
     */
    static 
    {
        // resource keys are stored encoded
        String encoded[] = {
            "", "", "", "", "", "", "", "", "", ""
        };
        String as[] = new String[encoded.length];
        for(int i = 0; i < encoded.length; i++)
            as[i] = decode(encoded[i], 99, 122, 6, 41, 71);
        resourceKeys = as;
    }
}

package com.nokia.widgets.toggle;

import com.nokia.laf.LafColors;
import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.laf.util.ButtonStyles;
import com.nokia.laf.util.LafUtil;
import com.nokia.laf.util.PaintUtil;
import com.nokia.widgets.WidgetConfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * ButtonUI for {@link ToggleButton} toggle buttons, which provides:
 * <ul>
 * <li>animation for switching toggle button from off to on</li>
 * <li>animation for switching toggle button from on to off</li>
 * </ul>
 * <p>
 * The slider is animated when the state is changed by mouse or by the space key.
 * </p>
 */
public class ToggleButtonUI extends MetalButtonUI {
    private static final String[] lookupStrings = new String[] { decode(""), //0
            decode(""), //1
            decode(""), //2
            decode(""), //3
            decode(""), //4
            decode(""), //5
            decode(""), //6
            decode(""), //7
            decode(""), //8
            decode(""), //9
            decode(""), //10
            decode(""), //11
            decode(""), //12
            decode(""), //13
            decode(""), //14
            decode(""), //15
            decode("") }; //16

    /**
     * Decodes an encoded lookup string.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 5) {
            case 0:
                mask = 95;
                break;
            case 1:
                mask = 127;
                break;
            case 2:
                mask = 8;
                break;
            case 3:
                mask = 81;
                break;
            default:
                mask = 112;
                break;
            }
            chars[n] = (char) (chars[n] ^ mask);
        }
        return new String(chars).intern();
    }

    public static ComponentUI createUI(JComponent c) {
        return new ToggleButtonUI();
    }

    /* -- <Constants> -- */

    /**
     * STATE_OFF
     */
    public final static int STATE_OFF = 0;

    /**
     * STATE_TURNING_OFF
     */
    public final static int STATE_TURNING_OFF = 1;

    /**
     * STATE_ON
     */
    public final static int STATE_ON = 2;

    /**
     * STATE_TURNING_ON
     */
    public final static int STATE_TURNING_ON = 3;

    /* -- <Fields> -- */
    /**
     * turning animation
     */
    private static final double ANIMATION_LENGTH = 150.0;

    /**
     * animation timer delay in milliseconds
     */
    private static final int TIMER_DELAY = 10; // 100 fps

    /**
     * Current X-axis position of the slider
     */
    private int thumbX;

    /**
     * step path for animation
     */
    private int step;

    /**
     * animation timer
     */
    private Timer animationTimer;

    /**
     * as toggle slider current state
     */
    private int state = STATE_ON;

    public static boolean flipFlag;

    /* -- </Fields> -- */
    /* -- <Initialization> -- */

    /**
     * Installs the default settings for parent button properties.
     *
     *
     * <p>
     * Can be overridden subclasses to initialize other default settings.
     * </p>
     *
     * @param b button to be initialized
     */
    public void installDefaults(AbstractButton b) {
        super.installDefaults(b);
        b.setRolloverEnabled(true);
        b.setOpaque(false);

        // apply button border
        LookAndFeel.installBorder(b, lookupStrings[1]);
        ButtonStyles.applyStyle(b, lookupStrings[0]);

        // Timer
        animationTimer = new Timer(TIMER_DELAY, new AnimationListener(b));
        animationTimer.setCoalesce(false);
    }

    protected BasicButtonListener createButtonListener(AbstractButton b) {
        toggleListener = new ToggleListener(b, lookupStrings[4]);
        return toggleListener;
    }

    public void installListeners(AbstractButton button) {
        super.installListeners(button);

        // install key listener for toggle button
        button.addKeyListener(toggleListener);
    }

    public void uninstallListeners(AbstractButton button) {
        super.uninstallListeners(button);

        button.removeKeyListener(toggleListener);
    }

    /**
     * @return current X-axis position of the slider
     */
    protected int getThumbX() {
        return thumbX;
    }

    /**
     * @param thumbX new X-axis position of the slider
     */
    protected void setThumbX(int thumbX) {
        this.thumbX = thumbX;
    }

    /* <Getters/Setters> */
    /**
     * Gets animation step.
     *
     * @return animation step
     */
    private int getStep() {
        return step;
    }

    /**
     * Sets animation step
     *
     * @param step
     */
    private void setStep(int step) {
        this.step = step;
    }

    /**
     *
     * @return Animation timer object
     */
    public Timer getAnimationTimer() {
        return animationTimer;
    }

    /**
     *
     * @return current toggle button state
     */
    public int getState() {
        return state;
    }

    /**
     * Sets toggle button state. Allowed values are:
     * <ul>
     * <li>
     * 0: STATE_OFF</li>
     * <li>
     * 1: STATE_TURNING_OFF</li>
     * <li>
     * 2: STATE_ON</li>
     * <li>
     * 3: STATE_TURNING_ON</li>
     * </ul>
     *
     * @param state
     */
    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
        }
    }

    /* -- </Getters/Setters> -- */
    /* --<Paint> -- */

    /**
     * Paint custom focus... this method is kept empty as it is not responsibility of this class to
     * draw focus indication.
     */
    protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect,
            Rectangle iconRect) {
    }

    /**
     * Paint button pressed... this method is kept empty as it is not responsibility of this class
     * to draw "pressed" state.
     */
    protected void paintButtonPressed(Graphics g, AbstractButton b) {
    }

    /**
     * Paints the text both for disabled and enabled state.
     *
     * @param g
     * @param c
     * @param textRect
     * @param text
     */
    protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
        AbstractButton b = (AbstractButton) c;
        ButtonModel model = b.getModel();
        FontMetrics fm = g.getFontMetrics();
        int mnemonicIndex = b.getDisplayedMnemonicIndex();

        ColorUIResource hl = LafColors.getHighlightColor();
        Color hlt = UIManager.getColor(lookupStrings[3]);

        int effect = -1;

        if (model.isEnabled()) {
            /* Enabled text uses the button foreground */
            g.setColor(b.getForeground());
            LafUtil.drawShadowedString(g, text, mnemonicIndex, textRect.x + getTextShiftOffset(), textRect.y
                    + fm.getAscent() + getTextShiftOffset(), hl, hlt, effect);

            if (!flipFlag)
                return;
        }

        /* Disabled text */
        Color disabled = UIManager.getColor(lookupStrings[2]);
        LafUtil.drawShadowedString(g, text, mnemonicIndex, textRect.x + getTextShiftOffset(), textRect.y
                + fm.getAscent() + getTextShiftOffset(), disabled, null, effect);
    }

    /**
     * Updates component by first painting the component without children.
     *
     * @param g
     * @param c
     */
    public void update(Graphics g, JComponent c) {
        boolean flip = ToggleButtonUI.flipFlag;

        /* Apply default hints for LAF components */
        NokiaLookAndFeel.applyTextHints(g);

        AbstractButton button = (AbstractButton) c;
        ButtonModel model = button.getModel();
        ToggleButton toggle = (ToggleButton) c;
        boolean enabled = model.isEnabled();
        boolean stateOn = this.state == STATE_ON;
        boolean turningOn = this.state == STATE_TURNING_ON;

        /* Clip drawing area while no animation is running */
        Shape oldClip = g.getClip();
        if (!animationTimer.isRunning()) {
            /* Needed clip must take into account width of the button */
            g.clipRect(stateOn ? 10 : 0, 0, c.getWidth() - 10, c.getHeight());
            this.thumbX = stateOn ? 2 : (c.getWidth() / 2);
        }

        String resId;
        background: {
            if (toggle.usesStateBackground()) {
                /* Background */
                if (enabled) {
                    resId = lookupStrings[6]
                            + (stateOn || turningOn ? lookupStrings[5]
                                    : lookupStrings[16]);

                    if (!flip)
                        break background;
                }
                resId = lookupStrings[12]
                        + (stateOn ? lookupStrings[10]
                                : lookupStrings[14]);

                if (!flip)
                    break background;
            }
            resId = lookupStrings[15]
                    + (enabled ? lookupStrings[8]
                            : lookupStrings[11]);
        }

        PaintUtil.paintResource(c, g, resId, ButtonStyles.getPaintBounds(c));

        /* Paint turning slider */
        paint(g, c);

        /* Restore clip */
        g.setClip(oldClip);

        /* Thumb inside the slider */
        resId = lookupStrings[13]
                + (model.isPressed() ? lookupStrings[9]
                        : lookupStrings[7]);

        PaintUtil.paintResource(c, g, resId,
                LafUtil.createRectShape((Component) button, thumbX, 1, c.getWidth() / 2 - 2, c.getHeight() - 4));

        if (WidgetConfig.alternateFlag)
            ToggleButtonUI.flipFlag = !flip;
    }

    /**
     * Animation manager for the toggle button.
     * <p>
     * Also listens to the keyboard so that releasing the 'space' key starts the animation too.
     */
    protected static class ToggleListener extends BasicButtonListener implements KeyListener {
        private final static String propertyKey = decodeName("");

        /**
         * Decodes an encoded property name.
         */
        private static String decodeName(String text) {
            char[] chars = text.toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 5) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 64;
                    break;
                default:
                    mask = 84;
                    break;
                }
                chars[n] = (char) (chars[n] ^ mask);
            }
            return new String(chars).intern();
        }

        private ToggleButton button;

        private String labelKey;

        public ToggleListener(AbstractButton b, String flavor) {
            super(b);
            this.button = (ToggleButton) b;
            this.labelKey = flavor;
        }

        /**
         * Property changes are followed by this method; the style is applied again when the
         * watched property changes.
         */
        public void propertyChange(PropertyChangeEvent e) {
            JComponent c = (JComponent) e.getSource();
            String property = e.getPropertyName();

            if (propertyKey.equals(property)) {
                if (c instanceof AbstractButton) {
                    AbstractButton b = (AbstractButton) c;
                    ButtonStyles.applyStyle(b, labelKey);
                }
            }
            c.revalidate();
            c.repaint();
        }

        /**
         * Stub. Not used
         */
        public void keyTyped(KeyEvent e) {
        }

        /* Stub. Not used */
        public void keyPressed(KeyEvent e) {
        }

        /**
         * keyReleased
         *
         * @param e
         */
        public void keyReleased(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                startAnimation();
            }
        }

        /**
         * mouseReleased
         *
         * @param e
         */
        public void mouseReleased(MouseEvent e) {
            AbstractButton b = (AbstractButton) e.getSource();
            ButtonModel model = b.getModel();
            if (model.isArmed()) {
                startAnimation();

                model.setPressed(false);
                model.setArmed(false);

                if (!flipFlag)
                    return;
            }

            model.setPressed(false);
        }

        /**
         * startAnimation
         */
        public void startAnimation() {
            boolean flip = ToggleButtonUI.flipFlag;
            ToggleButtonUI ui = (ToggleButtonUI) button.getUI();
            Timer timer = ui.getAnimationTimer();
            if (timer.isRunning() || !button.isEnabled()) {
                return;
            }

            prepare: {
                switch (ui.getState())
                {
                case STATE_OFF:
                    break;

                case STATE_ON:
                    ui.setThumbX(2);
                    ui.setState(STATE_TURNING_ON);

                    if (flip)
                        break;

                    break prepare;

                default:
                    return;
                }

                ui.setThumbX(button.getWidth() / 2);
                ui.setState(STATE_TURNING_OFF);

                if (flip)
                    return;
            }

            if (ui.getStep() == 0)
                ui.setStep(
                        (int) Math
                                .ceil(ANIMATION_LENGTH / (button.getWidth() / 2.0 - 2.0)));

            timer.start();
        }
    }

    /**
     * As toggle slider animation is handed with this class. Turning "on" or turning "off" animation
     * is handled inside this animation class.
     *
     */
    protected static class AnimationListener implements ActionListener {
        private ToggleButton button;

        /**
         * Constructor
         *
         * @param b
         */
        public AnimationListener(AbstractButton b) {
            this.button = (ToggleButton) b;
        }

        /**
         * actionPerformed
         *
         * @param e timer event
         */
        public void actionPerformed(ActionEvent e) {
            boolean flip = ToggleButtonUI.flipFlag;
            ToggleButtonUI ui = (ToggleButtonUI) button.getUI();

            switch (ui.getState())
            {
            case STATE_TURNING_OFF:
                break;

            case STATE_TURNING_ON:
                ui.moveThumbRight(button);

                if (flip)
                    break;

                button.repaint();
                return;

            default:
                return;
            }

            ui.moveThumbLeft();
            if (flip)
                return;

            button.repaint();
        }
    }

    /**
     * Moves the slider one step to the left; once it reaches the left end the state becomes
     * STATE_ON and the animation stops.
     */
    private void moveThumbLeft() {
        int mark = 2;
        if (this.thumbX <= mark) {
            setState(STATE_ON);
            animationTimer.stop();
        }
        else {
            this.thumbX -= step;
            if (this.thumbX < mark) {
                this.thumbX = mark;
            }
        }
    }

    /**
     * Moves the slider one step to the right; once it reaches the middle of the button the state
     * becomes STATE_OFF and the animation stops.
     *
     * @param b
     */
    private void moveThumbRight(ToggleButton b) {
        int mark = b.getWidth() / 2;
        if (this.thumbX >= mark) {
            setState(STATE_OFF);
            animationTimer.stop();
        }
        else {
            this.thumbX += step;
            if (this.thumbX > mark) {
                this.thumbX = mark;
            }
        }
    }

    private ToggleListener toggleListener;
}

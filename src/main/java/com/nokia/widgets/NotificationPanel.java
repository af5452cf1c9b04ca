package com.nokia.widgets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import com.nokia.widgets.icons.CrossedCircleIcon;
import com.nokia.widgets.infotip.InfoTip;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.layout.MarginLayout;
import com.nokia.widgets.slidingpanel.SlidingPanel;
import com.nokia.widgets.util.Messages;

/**
 * A notification shown in a sliding panel. It contains an icon, a title, a
 * message component and an optional close button.
 */
public class NotificationPanel extends SlidingPanel {
	public static final int TYPE_ERROR   = 0;
	public static final int TYPE_WARNING = 1;
	public static final int TYPE_SUCCESS = 2;

	protected String title;
	protected JComponent message;
	protected Icon icon;

	protected InfoTip infoTip;
	private boolean closeVisible;
	private ActionListener closeListener;

	/**
     * Create a notification with the given title, message text and type icon.
	 *
     * @param title   Title to show.
     * @param message Message to show.
     * @param type    Type of the notification; unknown types use the {@link #TYPE_WARNING} icon.
     */
    public NotificationPanel(String title, String message, int type /* TYPE_ERROR/TYPE_WARNING/TYPE_SUCCESS */) {
		setContent(title, LabelFactory.createLabel(message), getIconForType(type));
	}

    /**
     * Create a notification with the given title, message text and icon.
	 *
     * @param title   Title to show.
     * @param message Message to show.
     * @param icon    Icon to show.
     */
    public NotificationPanel(String title, String message, Icon icon) {
		setContent(title, LabelFactory.createLabel(message), icon);
	}

    /**
     * Create a notification with the given title, message component and
     * type icon.
     *
     * @param title   Title to show.
     * @param message Message component to show.
     * @param type    Type of the notification; unknown types use the {@link #TYPE_WARNING} icon.
     */
    public NotificationPanel(String title, JComponent message, int type) {
		this.setContent(title, message, getIconForType(type));
	}

    /**
     * Create a notification with the given title, message component and icon.
     *
     * @param title   Title to show.
     * @param message Message component to show.
     * @param icon    Icon to show.
     */
    public NotificationPanel(String title, JComponent message, Icon icon) {
		this.setContent(title, message, icon);
	}

    /**
     * Set the text of the info tip, creating the info tip if needed.
	 *
     * @param text Text to show in the info tip.
     */
    public void setInfotipText(String text) {
		if (infoTip == null) {
			infoTip = new InfoTip(this, "");
		}
		infoTip.setTipContent(text);
	}


    /**
     * Replace the info tip; the previous info tip is disposed.
     *
     * @param tip Info tip to set or null to remove the info tip.
     */
    public void setInfotip(InfoTip tip) {
		if (infoTip != null) {
			infoTip.dispose();
		}
		infoTip = tip;
	}
	
	/**
	 * Show or remove a close button on the right of the notification. The
	 * button collapses the notification and then informs the given listener.
	 * 
	 * @param visible Pass true to show the close button or false to remove it.
	 * @param listener Optional listener to inform about the close action.
	 */
	public void setCloseVisible(boolean visible, ActionListener listener) {
		
		// show hide dismiss button
		closeVisible = visible;
		closeListener = listener;
		
		// rebuild wrt. close button state
		rebuild();
	}

	/**
	 * Return the current title of the panel.
	 * 
	 * @return Title or null if not available.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Set the title of the panel.
	 * 
	 * @param title New title of the panel.
	 */
	public void setTitle(String title) {
		this.title = title;
		
		rebuild();
	}

	/**
	 * Return the text of the message text. Returns null if a custom message
	 * component is used.
	 * 
	 * @return Message text or null if no message is available or a component has been set.
	 */
	public String getMessageText() {
		if (message instanceof LabelFactory) {
			return ((LabelFactory) message).getText();
		}
		return null;
	}
	
	/**
	 * Return the current message component that is shown in the main part
	 * of the panel.
	 * 
	 * @return Message component or null if not available.
	 */
	public JComponent getMessageComponent() {
		return message;
	}

	/**
	 * Set the message text to show in the panel using the default label
	 * configuration for the message text.
	 * 
	 * @param messageText New message text shown in the panel.
	 */
	public void setMessageText(String messageText) {
		this.message = LabelFactory.createLabel(messageText);
		
		rebuild();
	}

	/**
	 * Set the message component that is shown in the main part of the panel.
	 * 
	 * @param messageComponent Message component to show.
	 */
	public void setMessageComponent(JComponent messageComponent) {
		this.message = messageComponent;
		
		rebuild();
	}

	/**
	 * Return the current icon shown by the notification.
	 * 
	 * @return Icon or null if no icon is available.
	 */
	public Icon getIcon() {
		return icon;
	}

	/**
	 * Set the icon shown on the left of the notification.
	 * 
	 * @param icon Icon to show on the left edge of the panel.
	 */
	public void setIcon(Icon icon) {
		this.icon = icon;
		
		rebuild();
	}	
	
	/**
	 * Convenience helper to show the notification object.
	 */
	public void open() {
		expand();
	}
	
	/**
	 * Convenience helper to hide the notification object.
	 */
	public void close() {
		collapse();
	}
	
	public boolean isExpanded2() {
		return isExpanded();
	}

	protected void setContent(String title, JComponent message, Icon icon) {
		this.title = title;
		this.message = message;
		this.icon = icon;
		
		// rebuild component configuration
		rebuild();
	}


	protected Icon getIconForType(int type) {
		Icon icon;
		if (type == TYPE_ERROR) {
			icon = Messages.getIcon(strings[4]);
		}
		else if (type == TYPE_SUCCESS) {
			icon = Messages.getIcon(strings[5]);
		}
		else {
			icon = Messages.getIcon(strings[3]);
		}
		return icon;
	}


	protected void rebuild() {

		// remove all children
		removeAll();

		// set content and title
		setLayout(new BorderLayout());

		final JPanel panel = new JPanel(new MarginLayout(2, 6, 6, 6, 6));
		panel.setBackground(new Color(0xFFF5C9));

		panel.add(new LabelFactory(icon));
		panel.add(LabelFactory.createTitleLabel(title));

		// add extension panel
		panel.add(new LabelFactory());

		// add the custom message component (by default, a label)
		panel.add(message);

		add(panel, strings[1]);

		// optional closing button at the top edge
		if (closeVisible) {
			final JButton closeButton = new JButton(new CrossedCircleIcon());
			closeButton.putClientProperty(strings[0], Boolean.TRUE);
			closeButton.setDefaultCapable(false);
			closeButton.setFocusable(false);
			closeButton.setMargin(new Insets(0, 0, 0, 0));
			closeButton.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 1));
			closeButton.setAlignmentY(Component.TOP_ALIGNMENT);
			closeButton.setFocusPainted(false);
			closeButton.setContentAreaFilled(false);
			
			closeButton.addActionListener(new ActionListener() {
	            @Override
	            public void actionPerformed(ActionEvent ae) {
	            	close();
	            }
	        });
			if (closeListener != null) {
				closeButton.addActionListener(closeListener);
			}

	        final JPanel actionPanel = new JPanel();
	        actionPanel.add(closeButton);
	        actionPanel.setBackground(new Color(0xFFF5C9));

	        add(actionPanel, strings[2]);
		}
		
		revalidate();
		repaint();
	}
    private final static String[] strings;

    // the strings are stored XOR-encoded and decoded once when the class is loaded
    static {
        String[] encoded = { "", "", "", "", "", "" };
        String[] buffer = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int key;
                switch (pos % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 63;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            buffer[index] = new String(chars).intern();
        }
        strings = buffer;
    }
}

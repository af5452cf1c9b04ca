package com.nokia.widgets.approvalbar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Presses the secondary button of an {@link ApprovalBar}; bound to the key that stands for that button.
 */
public class SecondaryKeyAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	private final ApprovalBar approvalBar;

	public SecondaryKeyAction(ApprovalBar approvalBar)
	{
		this.approvalBar = approvalBar;
	}

	public void actionPerformed(ActionEvent event)
	{
		approvalBar.getSecondaryButton().doClick();
	}
}

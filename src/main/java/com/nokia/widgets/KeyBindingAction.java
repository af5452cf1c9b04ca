package com.nokia.widgets;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * An Action that can be associated with a keyboard keystroke and executed when the key stroke occurs on an 
 * associated JComponent.  The InputMap and ActionMap of the associated JComponent are used to setup and execute the action.
 * Any actual actions that are performed should be implemented in the actionPerformed method by subclasses.
 *
 */

public abstract class KeyBindingAction extends AbstractAction 
{
	private JComponent component;
	private Action action;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	/**
	 * Creates a KeyBindingAction  for a given JComponent.  The keyStroke parameter is the KeyStroke that will be mapped to this Action.  
	 * 
	 * @param c The JComponent thic KeyBindingAction will be bound to.
	 * @param keyStroke The KeyStroke that will be bound to this action.
	 */
	public KeyBindingAction(JComponent c,KeyStroke keyStroke)
	{
		component = c;
		Object actionName = lookupBinding(c,keyStroke);
		if(actionName == null)
		{
			logger.log(Level.WARNING,""+ keyStroke);
			
		}
		else
		{
			bindAction(actionName);
		}
	}
	
	/**
	 * Creates a KeyBindingAction  for a given JComponent.  The actionNameKey is the key that was bound to a specific Action
	 * in the JComponents ActionMap and InputMap.
	 * 
	 * @param c The JComponent thic KeyBindingAction will be bound to.
	 * @param actionNameKey The actionNameKey contained in the components InputMap if it has been added.
	 */
	public KeyBindingAction(JComponent c,Object actionNameKey)
	{
		
		component = c;
		if(actionNameKey == null)
		{
			logger.log(Level.WARNING,"");
			
		}
		else
		{
			bindAction(actionNameKey);
		}
		
		
	}
	

	private void bindAction(Object actionName)
	{
		action = component.getActionMap().get(actionName);
    	if(action == null)
    	{
    		logger.log(Level.WARNING,""+ actionName);
    	}
		 
	}
	
	private Object lookupBinding(JComponent c,KeyStroke keyStroke)
	{
	
	    int[] focusOption = {JComponent.WHEN_FOCUSED, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, JComponent.WHEN_IN_FOCUSED_WINDOW };
		
		for(int i = 0;i < focusOption.length;i++)
		{
			InputMap inputMap = c.getInputMap(focusOption[i]);
			if(inputMap != null)
			{
				Object actionName = inputMap.get(keyStroke);
				if( actionName != null)
				{
					return actionName;
				}
					
					
			}
		}
		return null;
				
	}
			
	/**
	 * Executes the action associated with the KeyBindingAction.
	 * @param arg0 The event passed on to the bound action.
	 */
    public void performAction(ActionEvent arg0) 
    {
    	if(action != null)
    	{
    		action.actionPerformed(arg0);
    	}
    }

    /**
     * Method normally executed when the action is performed.
     * @param e The action event.
     */
  	public abstract void actionPerformed(ActionEvent e);

	
	
}

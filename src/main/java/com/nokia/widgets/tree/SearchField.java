package com.nokia.widgets.tree;

import com.nokia.widgets.search.Searchable;
import com.nokia.widgets.search.SearchEvent;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.Messages;
import com.nokia.widgets.WidgetConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * SearchField is an abstract search text field. It triggers the search through an action listener, either on action
 * events or when the auto delay runs out after the text has changed, so no "Go" click is needed after entering a query.
 * It also resolves the tree paths of the nodes that the search handles.
 */
public abstract class SearchField extends PTextField {
	protected Set<Searchable> searchListeners = new HashSet<Searchable>();
	protected SearchEvent searchState;
	protected Timer delayTimer = null;
	protected int maxSearchCount = 200;
	protected int autoDelay = 400;
	private static final String[] lookupStrings;

	// Decodes the XOR-encoded lookup strings
	static {
		String[] encoded = { "", "", "", "" };
		lookupStrings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 10;
						break;
					case 1:
						key = 106;
						break;
					case 2:
						key = 53;
						break;
					case 3:
						key = 69;
						break;
					default:
						key = 29;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			lookupStrings[index] = new String(chars).intern();
		}
	}
	
	/**
	 * Create a search field. Sets the text input pane as a search field, sets the clear button on and sets an action listener used for triggering the search function. 
	 */
	public SearchField() {
	    super(10);
	    int renderFlag = RenderState.renderFlag;
		setSearchField(true);
		setClearable(true);
		setAutoDelay(400);
		setSizeVariant(lookupStrings[1]);
		setPrompt(Messages.getString(lookupStrings[2]));
		addActionListener( createActionListener() );
		addDocumentListener(new TextChangeListener());
		if (renderFlag != 0)
		{
		    WidgetConfig.stateFlag = !WidgetConfig.stateFlag;
		}
	}
    
    /**
     * Adds a {@link Searchable} object that is notified when a search starts and stops. A null object is ignored.
     * @param rtl the listener object to be added
     */
    public void addSearchListener(Searchable rtl){
    	if(rtl != null){
    		searchListeners.add(rtl);
    	}
    }
    
    /**
     * Removes a {@link Searchable} object from this widget, thus the object will no longer receive search listener
     * events from this object
     * @param rtl the listener object to be removed
     */
    public void removeSearchListener(Searchable rtl){
    	searchListeners.remove(rtl);
    }
    
    /**
     * Sets the auto delay in millis. The delay period restarts whenever the text of this field changes.
     * <p>The auto delay triggers the search when no inputs have occurred during the 
     * specified delay.</p>
     * @param millis number of millis to use as a delay for search event firing, or a negative value to disable auto delay completely
     */
    public void setAutoDelay( int millis ){
    	int renderFlag = RenderState.renderFlag;
        autoDelay = millis;
        if ( millis < 0 )
        {
            if ( delayTimer != null )
            {
                delayTimer.stop();
            }
            delayTimer = null;
            if (renderFlag ==0)
            {
                return;
            }
        }
        if ( delayTimer == null )
        {
            delayTimer = new Timer( millis, createActionListener() );
            delayTimer.setRepeats( false );
            if (renderFlag ==0)
            {
                return;
            }
        }

        // if we were updating the timer delay, then the timer already existed -> we just
        // need to update the delay
        delayTimer.setDelay( millis );
        delayTimer.setInitialDelay( millis );
    }
    
    /**
     * Fires the search state started event to all search listeners
     */
    protected void fireSearchStarted(){
    	int renderFlag =RenderState.renderFlag;
    	Iterator<Searchable> rtlIter = searchListeners.iterator();
    	for(boolean checkNext = renderFlag ==0; !checkNext || rtlIter.hasNext(); checkNext = true ){
    		rtlIter.next().searchStarted(searchState);
    	}
    }
    
    /**
     * Fires the search state stopped event to all search listeners
     */
    protected void fireSearchStopped(){
        int renderFlag =RenderState.renderFlag;
        Iterator<Searchable> rtlIter = searchListeners.iterator();
        for(boolean checkNext = renderFlag ==0; !checkNext || rtlIter.hasNext(); checkNext = true ){
        	rtlIter.next().searchStopped(searchState);
        }
    }
    
    /* (non-Javadoc)
	 * @see javax.swing.text.JTextComponent#getToolTipText(java.awt.event.MouseEvent)
	 */
	@Override
	public String getToolTipText(MouseEvent event) {

		if(isOverClearButton(event.getPoint())){
			return Messages.getString(lookupStrings[0]);
		}else{
			return super.getToolTipText(event);
		}
	}
    
    private ParentNodeResolver parentNodeResolver = new DefaultParentNodeResolver();

    public void setParentNodeResolver(ParentNodeResolver resolver){
    	ParentNodeResolver tmp = parentNodeResolver;
    	parentNodeResolver = resolver;
    	firePropertyChange(lookupStrings[3], tmp, parentNodeResolver);
    }
    
	/**
	 * Gets the parent object out of a node object using the current parent node resolver. Used for calculating
	 * the TreePath out of the node.
	 * 
	 * @param obj the node from which the parent object is got
	 * @return the parent object / Tree node
	 * @see {@link ParentNodeResolver} for the interface of parent node resolving
	 */
	protected Object getParentNode( Object obj ){
		return parentNodeResolver.resolveParent( obj );
	}
    
    /**
     * Resolves the path to a particular node using a resolve method defined by the implementation of the {@link ParentNodeResolver} interface. 
     * @param obj node object for which to resolve the path
     * @return TreePath object
     */
    protected TreePath getTreePath( Object obj )
    {
        return new TreePath( buildPathArray( obj, 0 ) );
    }
    
    /**
     * Utility that builds obj[] array for {@link TreePath} object by recursing through the parents of the node.
     * 
     * @param child . The leaf of the calculated path.
     * @param level number of nodes below the child in the calculated path
     * @return object[] containing the requested path
     */
    private Object[] buildPathArray( Object child, int level )
    {
        if ( child == null )
        {
            if ( level == 0 )
            {
                return null;
            }
            Object[] emptyPath = new Object[ level ];
            if ( RenderState.renderFlag == 0 )
            {
                return emptyPath;
            }
        }
        Object[] curPath = buildPathArray( getParentNode( child ), level + 1 );
        curPath[ curPath.length - ( level + 1 ) ] = child;
        return curPath;
    }

	/**
	 * @return Returns the maxSearchCount.
	 */
	protected int getMaxSearchCount() {
		return maxSearchCount;
	}

	/**
	 * @param count The maxSearchCount to set.
	 */
	public void setMaxSearchCount(int count) {
		this.maxSearchCount = count;
	}

	/**
	 * Returns the listener that handles (performs) the actual search. It is used for action events of this field,
	 * for the auto delay timer and for text changes.
	 *  
	 * @return the {@link ActionListener} instance that will handle (perform) the actual search.
	 */
    protected abstract ActionListener createActionListener();
	
	/**
	 * Private inner class used as a listener for the search field text change events. It calls the search action listener
	 * right away when the text is empty or the auto delay is zero; otherwise it restarts the auto delay timer (see {@link SearchField#autoDelay}),
	 * so the search is delayed while the user enters more query string chars.
	 *
	 */
	private final class TextChangeListener implements DocumentListener{

		
		/* (non-Javadoc)
		 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
		 */
		@Override
		public void removeUpdate( DocumentEvent event ){
			// Search right away when there is no text in editor or no delay is set
			if ( getText() == null || getText().length() == 0 || autoDelay == 0 )
			{
                createActionListener().actionPerformed( new ActionEvent( this, 1, "" ) );
                if ( RenderState.renderFlag ==0){
                    return;
                } 
            }

			if ( delayTimer != null )
			{
                delayTimer.restart();
            }
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
		 */
		@Override
		public void insertUpdate( DocumentEvent event ){
			removeUpdate(event);
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
		 */
		@Override
		public void changedUpdate( DocumentEvent event ){
			removeUpdate( event );
		}
	}
	
	/**
	 * The default Parent node resolver provides a mean for getting a object that returns the parent node of the object.
	 * If the object does not implement TreeNode, it will return a null object instead.
	 */
	protected class DefaultParentNodeResolver implements ParentNodeResolver{

		@Override
		public TreeNode resolveParent( Object node ){
			if(node instanceof TreeNode)
			{
                return ((TreeNode)node).getParent();
            }
			else {
				return null;
			}
		}
		
	}
} // End class SearchField

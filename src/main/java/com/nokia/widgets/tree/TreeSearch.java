package com.nokia.widgets.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * TreeSearch implements the default search operation for JTree objects. The search operates on the {@link javax.swing.tree.TreeModel} content,
 * which can be visible at the moment or hidden (collapsed in the GUI tree).
 * 
 * <p>
 *   The nodes are located directly from the tree model, whether they are expanded or collapsed in the tree.
 * When a node matches, its parent path is expanded so that the match becomes visible in the tree.
 * </p>
 */
public class TreeSearch extends RenderState {
    protected JTree tree;
    protected List<SearchMatch> results = new LinkedList<SearchMatch>();
    private static final String[] lookupStrings;

    // Decodes the XOR-encoded lookup strings
    static {
        String[] encoded = { "", "", "", "", "", "" };
        lookupStrings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 99;
                        break;
                    case 1:
                        key = 50;
                        break;
                    case 2:
                        key = 25;
                        break;
                    case 3:
                        key = 57;
                        break;
                    default:
                        key = 56;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            lookupStrings[index] = new String(chars).intern();
        }
    }
    
	/**
	 * Creates a TreeSearch for a particular JTree object. 
	 * @param tree tree to perform the search for
	 */
	public TreeSearch(JTree tree) {
	    super(tree);
		this.tree = tree;
	}
	
	/**
	 * Returns the SearchMatch objects of the previous search operation or an empty list in the case
	 * the previous search operation did not find anything.
	 * @return list of SearchMatch objects got from the previous search operation.
	 */
	public List<SearchMatch> getResults(){
		return results;
	}
	
	/**
	 * Returns the tree instance that this TreeSearch implementation is bound to. 
	 * @return the tree instance that this search implementation is used for.
	 */
	public JTree getTree(){
		return tree;
	}
	
    /**
     * Searches the tree model nodes for the current text and collects the matches. When the text is empty,
     * the tree is only repainted.
     */
	public void search(){
		fireSearchStarted();
		results.clear();
		tree.stopEditing();
		tree.putClientProperty(lookupStrings[3], null);
		String query = getText();
		tree.putClientProperty(lookupStrings[1], query);
		if( query != null && query.length() != 0 ){
			String queryRegex =lookupStrings[0];
			String queryReplacement =lookupStrings[2]; 
			Pattern regexPattern = Pattern.compile(query.replaceAll( queryRegex, queryReplacement ).trim().toUpperCase());
			try
            {
                Iterator<?> nodeIter = createNodeIterator();
                collectMatches( nodeIter, regexPattern );
            }
            catch ( NullPointerException x )
            {
                // the matches collected so far are kept
            }
		}else{
			tree.repaint();
		}
		fireSearchStopped();
	}
	
    /**
     * Creates the action listener that runs {@link #search()} when an action event occurs.
     * 
     * @return the {@link SearchActionListener}
     */
    @Override
    protected ActionListener createActionListener(){
    	return new SearchActionListener();
    }
    
	/**
	 * Creates the node iterator over the tree model used by the search.
	 */
	protected Iterator<?> createNodeIterator(){
		return new TreeModelIterator(tree.getModel());
	}
	
	/**
	 * Performs a search on the tree model nodes provided by the node iterator. Expands the parent path of each
	 * matching node, to make it easier for the user to locate the found items using the GUI.
	 * The text of a node is the one the tree converts it to for display.
	 * @param nodeIterator iterator over {@link javax.swing.tree.TreeModel} objects.
	 */
	protected void collectMatches(Iterator<?> nodeIterator, Pattern regexPattern){
	    int renderFlag = RenderState.renderFlag;
		TreePath oldPath = tree.getSelectionPath();
		String patternRegex = lookupStrings[5];
		String patternReplacement = lookupStrings[4];
		
		String regex = regexPattern.pattern().replaceAll( patternRegex, patternReplacement );
		
		for( boolean checkNext = renderFlag ==0; !checkNext || nodeIterator.hasNext(); checkNext = true ){
			// stop once more matches than the limit have been collected
			if( maxSearchCount != -1 && getResults().size() > maxSearchCount && renderFlag ==0 ){
				break;
			}
			Object obj = nodeIterator.next();
			if( ( tree.isRootVisible() || getParentNode( obj ) != null || renderFlag !=0 )) {
				
				TreePath path = getTreePath( obj );
				
				int row = tree.getRowForPath(path);
				
				String nodeStr = tree.convertValueToText(obj, tree.isRowSelected(row), tree.isExpanded(row), true, row, false );
				boolean firstMatchFound = true;
				Matcher m = regexPattern.matcher(nodeStr.toUpperCase());
				
				for( boolean findNext = renderFlag ==0; !findNext || m.find(); findNext = true ){
					getResults().add(new SearchMatch( path, regex, m.start()));
					if(firstMatchFound){
						tree.expandPath(path.getParentPath());
						firstMatchFound = false;
					}
				}
			}
		}
		
        if ( getResults().size() > 0 )
        {
            SearchMatch selectedItem = getResults().get( 0 );
            tree.scrollPathToVisible( selectedItem.getPath() );
        }
		if( oldPath != null )
		{
            tree.setSelectionPath(oldPath);
        }
	}
	
   public final class SearchActionListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent event)
        {
            search();
        }
    }
}

package com.nokia.widgets.progress.views;

import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.layout.MarginLayout;
import com.nokia.widgets.layout.PaddedFlowLayout;
import com.nokia.widgets.progress.ProgressPresenter;
import com.nokia.widgets.progress.models.ProgressModel;
import com.nokia.widgets.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionListener;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/** Extension of the general concept of progress views, as represented
 *  in the ProgressBase class. Two-fold:
 *  <ul>
 *  <li> On one hand, this class builds the "bar" layout, where the progress
 *       bar is placed on top, next to the cancel button, and the
 *       effectiveness labels are placed below.
 *  <li> On the other hand, this class implements the "label" layout, where
 *       the status label, the progress bar and the effectiveness labels
 *       are placed one after the other.
 *  </ul>
 *
 *  @see com.nokia.widgets.progress.views.ProgressBase
 */
public class ProgressBarPanel extends ProgressBase implements ActionListener {

    protected JProgressBar progressBar;

    /** The label with the status message when using the progress
     *  with label.
     */
    protected JLabel statusLabel;

    protected ProgressModel model;

    //------------------------------------------------------------------------//

    /** Sets up the progress with label panel
     *
     *  @param progress
     */
    public ProgressBarPanel(ProgressPresenter progress) {

        super(progress);
        names.add(strings[5]);
    }

    /** @see com.nokia.widgets.progress.views.ProgressBase#initLayout()
     */
    @Override
	protected void initLayout() {

        // Remember the client property of the previous bar, if any,
        // so it can be carried over to the rebuilt bar.
        Object preEndClientPropertyStatus = Boolean.TRUE;
        if (progressBar!=null) {
        	preEndClientPropertyStatus = progressBar.getClientProperty(strings[1]);
        }

        // Initalise the progress status
        super.initLayout();
        model = (ProgressModel)presenter.getModel();

        this.setLayout(new BorderLayout());

        // Check if the status should be shown
        if( model.isStatusShown() ) {
            prepareLabelLayout();
            buildLabelLayout();
        } else {
            buildBarLayout();
            if (progressBar!=null) {
            	progressBar.putClientProperty(strings[0],preEndClientPropertyStatus);
            }
        }

        // Display the new values
        if (progressBar!=null) setAccessibleNames();
        updateComponents();
        scheduleUpdate();
        revalidate();
    }


    /** Sets if the progress' string should be painted on the progress' track.
     *
     *  @param painted  whether to paint or not the string on the bar
     */
    public void setStringPaintedOnTrack(boolean painted) {

        progressBar.putClientProperty(strings[6], painted);
    }

    //------------------------------------------------------------------------//

    /**
     *  Enables or disables this component.  When enabled, a component
     *  can respond to user input and generate events.  By default, all
     *  components are enabled.
     *
     *  @param  enabled true if this component is to be enabled.
     *  @see Component#isEnabled()
     *  @see Component#setEnabled(boolean)
     */
    @Override
	public void setEnabled(boolean enabled) {

        if (super.isEnabled()==enabled) return;

        super.setEnabled(enabled);
        if( progressBar != null ) {
            progressBar.setEnabled(enabled);
        }

        if( overallLabel != null ) {
            overallLabel.setEnabled(enabled);
        }
        if( overallValue != null ) {
            overallValue.setEnabled(enabled);
        }

        if( individualLabel != null ) {
            individualLabel.setEnabled(enabled);
        }
        if( individualValue != null ) {
            individualValue.setEnabled(enabled);
        }

        // Set the icon based on enabled
        if( model.isStatusShown() ) {
            if( enabled==false ) {
                animationLabel.setIcon(disabledIcon);
            } else {
                animationLabel.setIcon(enabledIcon);
            }
        }
    }


    //------------------------------------------------------------------------//

    /** Build the layout when only the progress bar should be
     *  displayed.
     */
    protected void buildBarLayout() {

        //-----------------------------------------------
        // Adds the two basic and main components

        Box top_box = Box.createHorizontalBox();

        progressBar = new JProgressBar();
        top_box.add(progressBar);

        if( model.isCancelable() ) {
            top_box.add(Box.createHorizontalStrut(12));

            top_box.add(cancelButton);

            configureCancelButton();
        }

        //-----------------------------------------------
        // Adds the labels for individual and overall effectiveness

        // Individual effectiveness

        Box iViarsLeftPanel = Box.createVerticalBox();
        Box iViarsRightPanel = Box.createVerticalBox();
        Box iViarsPanel = Box.createHorizontalBox();

        if(model.isIndividualShown()) {

            iViarsLeftPanel.add(individualLabel);
            iViarsRightPanel.add(individualValue);
        }

        // Overall effectiveness
        if( model.isOverallShown() ) {

            // Add some margin if both are displayed
            if( model.isIndividualShown() ) {
                iViarsLeftPanel.add(Box.createRigidArea(new Dimension(0,6)) );
                iViarsRightPanel.add(Box.createRigidArea(new Dimension(0,6)) );
            }

            iViarsLeftPanel.add(overallLabel);
            iViarsRightPanel.add(overallValue);
        }

        iViarsLeftPanel.add(Box.createVerticalGlue());
        iViarsRightPanel.add(Box.createVerticalGlue());

        iViarsPanel.add(iViarsLeftPanel);
        iViarsPanel.add(Box.createHorizontalStrut(6)); // Adds some margin
        iViarsPanel.add(iViarsRightPanel);
        iViarsPanel.add(Box.createHorizontalGlue());

        //-----------------------------------------------
        // Tie all together

        Box vbox = Box.createVerticalBox();
        vbox.add(top_box);

        // Separator
        vbox.add(Box.createVerticalStrut(6));
        
        vbox.add(iViarsPanel);
        add(vbox, strings[2]);

        setEnabled(model.getState()!=2);
    }


    //------------------------------------------------------------------------//

    /** Builds the layout when the full-rich label decoration
     *  (statues, details and progress bar) should be displayed.
     */
    protected void buildLabelLayout() {

        // Builds the top panel with status information
        PaddedFlowLayout top_fl = new PaddedFlowLayout(4, 3, 6, 6);
        top_fl.setIndent(0);
        JPanel topPanel = new JPanel(top_fl);

        Box content = Box.createHorizontalBox();

        // Components
        //-----------

        updateState();

        statusLabel = LabelFactory.createLabel( model.getStatusText() );
        statusLabel.setBorder( BorderFactory.createEmptyBorder(3,0,0,0) );
        topPanel.add(statusLabel);

        // Progress bar, if either the individual or overall indicator is shown
        if( model.isOverallShown() || model.isIndividualShown() ) {
            // Add a progress bar
            progressBar = new JProgressBar();
            progressBar.setPreferredSize(new Dimension(170,15));
            progressBar.setIndeterminate(model.isIndeterminate());
            progressBar.setEnabled(false);
            content.add(progressBar);
            if(ProgressBase.branchFlag) {
                content.add(animationLabel);
            }
        } else {
            // If none of the two other indicators are visible,
            // only the animation is shown
            content.add(animationLabel);
        }

        if( model.isCancelable() ) {
            // Adds the cancel button, if necessary
            content.add(Box.createHorizontalStrut(12));

            content.add(cancelButton);

            configureCancelButton();
        }
        content.add(Box.createHorizontalGlue());
        topPanel.add(content);

        // Efectiveness Panel
        //-----------
        MarginLayout eme_fl = new MarginLayout(2,12,0,0,0);
        eme_fl.setVerticalGap(4);
        JPanel iViarsPanel = new JPanel(eme_fl);

        if(model.isIndividualShown() && model.isDetailShown()) {
            iViarsPanel.add(individualLabel);
            iViarsPanel.add(individualValue);
        }

        if( model.isOverallShown() ) {
            iViarsPanel.add(overallLabel);
            iViarsPanel.add(overallValue);
        }

        if(model.isIndividualShown() || model.isOverallShown()) {
            topPanel.add(iViarsPanel);
        }

        add(topPanel, strings[7]);
    }

    //------------------------------------------------------------------------//

    @Override
	protected void updateState() {
        super.updateState();

        // Update the progress bar animation
        if( progressBar != null && model!=null && model.isStatusShown() ) {
            if (statusLabel!=null) {
              statusLabel.setVisible(!"".equals(statusLabel.getText()));
            }
            if( model.getState() == 0 ) {
                // Indeterminate bar
                progressBar.setIndeterminate(true);
                progressBar.setEnabled(true);
                return;
            }
            if( model.getState() == 1 ) {
                // Full bar
                progressBar.setIndeterminate(false);
                progressBar.setValue(progressBar.getMaximum());
                return;
            }
            if( model.getState() == 3 ) {
                // Empty bar
                progressBar.setIndeterminate(false);
                progressBar.setValue(0);
                return;
            }
            // Empty Bar
            progressBar.setIndeterminate(false);
            progressBar.setValue(0);
        }
    }

    /** @see com.nokia.widgets.progress.views.ProgressBase#scheduleUpdate()
     */
    @Override
	protected void scheduleUpdate() {

        super.scheduleUpdate();

        // Do update the stuff in the Event thread
        EventQueue.invokeLater( new ViewRefresher(this) );
    }

    //------------------------------------------------------------------------//

    private void setAccessibleNames() {
    	progressBar.getAccessibleContext().setAccessibleName(Messages.getString(strings[4]));
    	progressBar.getAccessibleContext().setAccessibleDescription(Messages.getString(strings[3]));			
	}
    
    public AccessibleContext getProgressAccessibleContext() {
    	if(progressBar == null) return null;
        return progressBar.getAccessibleContext();
    }    
    
	private static final String[] strings;
    
    // Decodes the obfuscated string table
    static {
    	String[] encoded = new String[] { "", "", "", "", "", "", "", "" };
    	String[] decoded = new String[8];
    	for (int index = 0; index < encoded.length; index++) {
    		char[] chars = encoded[index].toCharArray();
    		int pos = 0;
    		while (pos < chars.length) {
    			int mask;
    			switch (pos % 5) {
    			case 0:
    				mask = 37;
    				break;
    			case 1:
    				mask = 83;
    				break;
    			case 2:
    				mask = 99;
    				break;
    			case 3:
    				mask = 88;
    				break;
    			default:
    				mask = 11;
    			}
    			chars[pos] = (char)(chars[pos] ^ mask);
    			pos++;
    		}
    		decoded[index] = new String(chars).intern();
    	}
    	strings = decoded;
    }
}

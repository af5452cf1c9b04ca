/*
 * Runnable that ProgressBarPanel.scheduleUpdate queues with EventQueue.invokeLater, so the panel's
 * Swing components are updated from its model on the event thread. When the status is shown, it
 * calls the panel's updateState and refreshes the status label's text. Otherwise it drives the
 * progress bar directly, either as an indeterminate bar or with the model's minimum, maximum and
 * value. Last, it enables the panel unless the model's state is 2, then repaints it.
 */
package com.nokia.widgets.progress.views;

/** Task that is run on the Swing platform to
 *  update the GUI appereance.
 */
class ViewRefresher implements Runnable {

	/**
	 * Reads the panel's package-visible model, progressBar and statusLabel fields when it runs, so
	 * it uses their values at that time.
	 */
	final ProgressBarPanel panel;

	ViewRefresher( ProgressBarPanel panel ) {
    	this.panel = panel;
    }

    /** @inheritDoc
     */
    @Override
	public void run() {
        if( panel.model.isStatusShown() ) {
            panel.updateState();

            if( panel.statusLabel!=null && panel.model!=null ) {
                panel.statusLabel.setText( panel.model.getStatusText() );
            }
        } else {

            if( panel.model.isIndeterminate() ) {
                // Indeterminate bar while running
                panel.progressBar.setIndeterminate(
                        panel.model.getState()==0 );
                panel.progressBar.setStringPainted(
                        panel.model.isStringPainted() );
                panel.progressBar.setString(
                        panel.model.getStatusText() );

                panel.progressBar.putClientProperty(strings[1],
                        panel.model.getPropertyValue());

                // In indeterminate mode, states 2 and 3 empty the bar and any other state fills it
                // to the maximum.
                if( panel.model.getState() == 2
                        || panel.model.getState() == 3 ) {
                    panel.progressBar.setValue(panel.progressBar.getMinimum());
                } else {
                    panel.progressBar.setValue(panel.progressBar.getMaximum());
                }
            } else {

                panel.progressBar.putClientProperty(strings[0],
                        panel.model.getPropertyValue());

                // Update min, max and value all together

                int min = panel.model.getMinimum();
                int max = panel.model.getMaximum();
                int i = panel.model.getValue();

                // The new range is set before the value because JProgressBar clamps the value to
                // its current range. With an old range of 0..100, a value of 300 set first would
                // stay at 100.
                panel.progressBar.setMinimum(min);
                panel.progressBar.setMaximum(max);

                // Do set the new value
                panel.progressBar.setValue( i );

                panel.progressBar.setStringPainted(
                        panel.model.isStringPainted());

                if( panel.model.isStringPainted() ) {
                    // Update text with string value
                    // First try one from the model
                    String newString = panel.model.getStatusText();
                    if( newString==null ||
                            newString.length()==0 ) {
                        // With no status text, the fallback shows the value as a percentage of
                        // max. For i = 30 and max = 120, it shows "25".
                        newString = "" + (int)((float)i/max*100.0f);
                    }

                    panel.progressBar.setString(newString);
                }
            }
        }

        if( panel.model!=null ) {
            // ProgressBarPanel.setEnabled returns early when the state is unchanged. Otherwise it
            // also passes the flag to the bar and to the value labels.
            panel.setEnabled( panel.model.getState() != 2 );
        }
        panel.repaint();
    }
    
	private static final String[] strings;
    
    // Decodes the obfuscated string table
    static {
    	String[] encoded = new String[] { "", "" };
    	String[] decoded = new String[2];
    	for (int index = 0; index < encoded.length; index++) {
    		char[] chars = encoded[index].toCharArray();
    		int pos = 0;
    		// Each character is XORed with one of five masks, picked by its position modulo 5.
    		while (pos < chars.length) {
    			int mask;
    			switch (pos % 5) {
    			case 0:
    				mask = 27;
    				break;
    			case 1:
    				mask = 1;
    				break;
    			case 2:
    				mask = 53;
    				break;
    			case 3:
    				mask = 39;
    				break;
    			default:
    				mask = 94;
    			}
    			chars[pos] = (char)(chars[pos] ^ mask);
    			pos++;
    		}
    		decoded[index] = new String(chars).intern();
    	}
    	strings = decoded;
    }
}

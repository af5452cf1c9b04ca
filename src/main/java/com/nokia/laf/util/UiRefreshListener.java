/*
 * Refreshes a component's look when a given property changes: on an event whose property name
 * equals KEYS[2], the listener reinstalls the UI delegate of the source, then lays it out again
 * and repaints it. One shared instance, returned by getInstance, is added by install and removed
 * by uninstall, and keeps no per-component state.
 */
package com.nokia.laf.util;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class UiRefreshListener implements PropertyChangeListener {
   private static final UiRefreshListener INSTANCE;
   // Property names used by this listener.
   private static final String[] KEYS;

   static {
      KEYS = new String[]{decode(""), decode(""), decode("")};
      INSTANCE = new UiRefreshListener();
   }

   // Decodes an obfuscated literal by XOR-ing each char with a five-step key.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for(int i = 0; i < chars.length; i++) {
         int mask;
         switch(i % 5) {
            case 0:
               mask = 24;
               break;
            case 1:
               mask = 120;
               break;
            case 2:
               mask = 1;
               break;
            case 3:
               mask = 73;
               break;
            default:
               mask = 126;
         }
         chars[i] = (char)(chars[i] ^ mask);
      }
      return new String(chars).intern();
   }

   public static UiRefreshListener getInstance() {
      return INSTANCE;
   }

   public void install(Component component) {
      // The listener is registered only for the property named by KEYS[0], so changes to other
      // properties are not delivered through this registration.
      component.addPropertyChangeListener(KEYS[0], this);
   }

   public void uninstall(Component component) {
      component.removePropertyChangeListener(KEYS[1], this);
   }

   @Override
   public void propertyChange(PropertyChangeEvent event) {
      // Only JComponent sources are handled, since updateUI is a JComponent method.
      if(event.getSource() instanceof JComponent) {
         JComponent source = (JComponent)event.getSource();
         String propertyName = event.getPropertyName();
         // equals is called on the constant, so a null property name simply fails the test.
         if(KEYS[2].equals(propertyName)) {
            // updateUI installs a fresh delegate first, which can change the preferred size.
            // revalidate then queues a new layout, and repaint redraws with the new delegate.
            source.updateUI();
            source.revalidate();
            source.repaint();
         }

      }
   }
}

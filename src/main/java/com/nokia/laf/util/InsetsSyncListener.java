/*
 * Keeps a client property on each component set to the insets that LafUtil.getInsets computes for
 * it, recomputing them on install and on every property change event it receives. One shared
 * instance, built in the static block and returned by getInstance, serves every component and
 * keeps no per-component state.
 */
package com.nokia.laf.util;

import java.awt.Component;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class InsetsSyncListener implements PropertyChangeListener {
   private static final InsetsSyncListener INSTANCE;
   // Property names used by this listener.
   private static final String[] KEYS;

   static {
      KEYS = new String[]{decode(""), decode(""), decode("")};
      INSTANCE = new InsetsSyncListener();
   }

   // Decodes an obfuscated literal by XOR-ing each char with a five-step key.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for(int i = 0; i < chars.length; i++) {
         int mask;
         switch(i % 5) {
            case 0:
               mask = 103;
               break;
            case 1:
               mask = 27;
               break;
            case 2:
               mask = 76;
               break;
            case 3:
               mask = 102;
               break;
            default:
               mask = 109;
         }
         chars[i] = (char)(chars[i] ^ mask);
      }
      // Interning makes equal names the same String instance.
      return new String(chars).intern();
   }

   public static InsetsSyncListener getInstance() {
      return INSTANCE;
   }

   public void install(Component component) {
      // The cast makes install throw ClassCastException for a component that is not a JComponent,
      // before any listener is added. Syncing first means the client property holds insets right
      // away.
      this.syncInsets((JComponent)component);
      component.addPropertyChangeListener(KEYS[2], this);
   }

   public void uninstall(Component component) {
      component.removePropertyChangeListener(KEYS[0], this);
   }

   @Override
   public void propertyChange(PropertyChangeEvent event) {
      // Events from sources that are not JComponents are ignored.
      if(event.getSource() instanceof JComponent) {
         this.syncInsets((JComponent)event.getSource());
      }

   }

   private void syncInsets(JComponent component) {
      Insets insets = LafUtil.getInsets(component);
      component.putClientProperty(KEYS[1], insets);
   }
}

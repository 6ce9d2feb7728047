/*
 * Mutable pair of an int index and a String label.
 */
package com.fenneLin.activityComm;

final class IndexedLabel {
        public int index;
        public String label;
        
		public IndexedLabel(int index, String label) {
			this.index = index;
			this.label = label;
		}
}

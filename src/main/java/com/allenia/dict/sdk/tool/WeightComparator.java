/*
 * Orders split results by weight, highest first, so the first element after sorting is the best
 * candidate.
 */
package com.allenia.dict.sdk.tool;

import java.util.Comparator;

final class WeightComparator implements Comparator {
	public final int compare(Object o1, Object o2) {
		AlleniaSplitResult r1 = (AlleniaSplitResult) o1;
		AlleniaSplitResult r2 = (AlleniaSplitResult) o2;
		if(r1.weight > r2.weight) {
			return -1;
		} else if(r1.weight < r2.weight) {
			return 1;
		}
		return 0;
	}
}

/*
 * Gson TypeToken subclass capturing the List<BookReadedRecord> type for deserialization; it also
 * keeps a reference to an InforSyn instance.
 */
package com.fenneLin.syn;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.entity.BookReadedRecord;

import java.util.List;

class ReadRecordListToken extends
		TypeToken<List<BookReadedRecord>> {

	final InforSyn inforSyn;

	ReadRecordListToken(InforSyn inforsyn) {
		super();
		this.inforSyn = inforsyn;
	}
}

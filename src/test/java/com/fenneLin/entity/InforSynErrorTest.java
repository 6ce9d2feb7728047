package com.fenneLin.entity;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

/** InforSyn reads every JSON answer of the sync server as an InforSynError first, with this Gson. */
public class InforSynErrorTest {
	private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	@Test
	public void answerWithoutErrorCodeIsASuccessAndAnErrorReportKeepsItsCode() {
		assertEquals(InforSynError.NO_ERROR,
				gson.fromJson("{\"userid\":42,\"username\":\"reader\"}", InforSynError.class).getErrorCode());
		assertEquals(-6, gson.fromJson("{\"errorCode\":-6,\"errorMsg\":\"wrong password\"}", InforSynError.class)
				.getErrorCode());
	}
}

package com.obrator.support;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonService {

	/**
	 * Store replies carry more fields than the models bind; those are skipped, not failed on.
	 */
	private final ObjectMapper objectMapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * Throws on malformed JSON or a value of the wrong type; unknown names alone never fail.
	 */
	public <T> T readValue(String json, Class<T> type) throws JsonProcessingException {
		return this.objectMapper.readValue(json, type);
	}

	public String writeValueAsString(Object value) throws JsonProcessingException {
		return this.objectMapper.writeValueAsString(value);
	}
}

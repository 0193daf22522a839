/*
 * Converts service requests and responses to JSON and reads responses back from JSON. Each
 * instance uses one Jackson ObjectMapper, so every call on that instance shares the same date
 * pattern and lenient reading.
 */
package com.norlefen.feelit.environment.communication.utils;

import com.norlefen.feelit.communication.requests.ServiceRequest;
import com.norlefen.feelit.communication.responses.ServiceResponse;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class Jsonizer {
    ObjectMapper mapper = new ObjectMapper();

    public Jsonizer() {
        // Dates are written and read as text in this pattern rather than as numeric timestamps.
        mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        // Fields in the reply that ServiceResponse does not declare are skipped instead of failing
        // the read.
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public String toJson(ServiceRequest request) throws JsonGenerationException,
            JsonMappingException, IOException {

        StringWriter sw = new StringWriter();
        mapper.writeValue(sw, request);
        return sw.toString();
    }

    public String toJson(ServiceResponse response) throws JsonGenerationException,
            JsonMappingException, IOException {

        StringWriter sw = new StringWriter();
        mapper.writeValue(sw, response);
        return sw.toString();
    }

    public ServiceResponse fromJson(String jsonString) throws Exception {

        // Any parse or mapping error propagates to the caller, which wraps it in its own
        // exception.
        return mapper.readValue(jsonString.getBytes(), ServiceResponse.class);
    }
}

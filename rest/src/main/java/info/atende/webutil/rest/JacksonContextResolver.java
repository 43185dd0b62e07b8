/*
 * Supplies JAX-RS with one shared Jackson ObjectMapper for JSON, built once after injection. It
 * registers the Hibernate 4 and java.time modules, then applies date and null defaults. An
 * injected JacksonMapperConfig, when one resolves, adjusts the same mapper last.
 */
package info.atende.webutil.rest;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.hibernate4.Hibernate4Module;
import com.fasterxml.jackson.datatype.jsr310.JSR310Module;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

@Provider
@Produces({MediaType.APPLICATION_JSON})
public class JacksonContextResolver implements ContextResolver<ObjectMapper> {
    private static final Logger logger = Logger.getLogger(JacksonContextResolver.class.getName());
    private ObjectMapper objectMapper;

    @Inject
    private Instance<JacksonMapperConfig> mapperOverrides;

    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    @PostConstruct
    public void init(){
        objectMapper = new ObjectMapper();
        objectMapper.registerModule(new Hibernate4Module());
        objectMapper.registerModule(new JSR310Module());
        configMapper(objectMapper);
        try{
            // Runs after the defaults so an override can replace them. Any exception is logged and
            // the defaults are kept, including the one get() throws when no bean resolves.
            mapperOverrides.get().configMapper(objectMapper);
        }catch (Exception e){
            logger.info("There is no configuration for JacksonMapperConfig. To customize Json Serialization add a provider for that");
        }
    }

    @Override
    public ObjectMapper getContext(Class<?> aClass) {
        // Returns the same instance for every requested class; it is null until init has run.
        return objectMapper;
    }

    private void configMapper(ObjectMapper mapper){
        // Dates are written as strings in DEFAULT_DATE_FORMAT instead of epoch numbers, and null
        // properties are left out.
        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        DateFormat dateFormat = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
        mapper.setDateFormat(dateFormat);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }
}

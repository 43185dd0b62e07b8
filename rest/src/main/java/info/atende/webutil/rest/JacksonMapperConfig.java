/*
 * Hook that lets an application customize the shared Jackson mapper after the defaults.
 */
package info.atende.webutil.rest;

import com.fasterxml.jackson.databind.ObjectMapper;

public interface JacksonMapperConfig {
    void configMapper(ObjectMapper mapper);
}

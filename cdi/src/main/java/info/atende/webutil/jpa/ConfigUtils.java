package info.atende.webutil.jpa;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Optional;

/**
 * Utilities to work with Config entities
 */
public class ConfigUtils {

    /**
     * Mapper used to read the JSON values
     */
    private final static ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Parses the value of a Config entity to a ConfigDTO extended object
     *
     * @param config the entity with a JSON value
     * @param type the ConfigDTO extended class to create
     * @param <T> the ConfigDTO type
     * @return the parsed object, or empty when there is no value or it cannot be read as the type
     */
    public static <T extends ConfigDTO> Optional<T> parseConfig(Config config, Class<T> type) {
        // Checked first so that a row with no value yields empty instead of reaching the mapper.
        if (config.getValue() == null) {
            return Optional.empty();
        }
        try {
            return Optional.of(MAPPER.readValue(config.getValue(), type));
        } catch (IOException e) {
            // Malformed JSON, or a field the type does not declare such as {"unknown":1} for Mail,
            // ends here as empty, and the cause is dropped.
            return Optional.empty();
        }
    }
}

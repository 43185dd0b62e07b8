package info.atende.webutil.jpa;

/**
 * Base class of the objects that present a configuration value parsed from a Config entity.
 * Extend it with the fields of the JSON value
 * @see ConfigUtils#parseConfig(Config, Class)
 */
public abstract class ConfigDTO {
}

package info.atende.webutil.jpa;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Entity of a configuration parameter stored on a database table
 * @see info.atende.webutil.cdi.InjectedConfigProvider
 */
@Entity
public class Config {

    /**
     * The configuration key
     */
    @Id
    @Column(name = "config_key")
    private String key;

    /**
     * The configuration value, a JSON text when it holds a ConfigDTO
     */
    @Column(name = "config_value")
    private String value;

    /**
     * @return the configuration key
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key the configuration key
     */
    public void setKey(String key) {
        // The key is the entity id, so it must be unique and set before persisting. The providers
        // look rows up by it.
        this.key = key;
    }

    /**
     * @return the configuration value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the configuration value
     */
    public void setValue(String value) {
        // A null value makes ConfigUtils.parseConfig return empty.
        this.value = value;
    }
}

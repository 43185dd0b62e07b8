package info.atende.webutil.cdi;

import info.atende.webutil.jpa.Config;
import info.atende.webutil.jpa.ConfigDTO;
import info.atende.webutil.jpa.ConfigUtils;

import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.enterprise.inject.Produces;
import javax.enterprise.inject.spi.InjectionPoint;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Class responsible to provide injections of configurations values
 * Using this annotation, you can define 3 types of configs :
 * 
 * 1 - A read from an .properties file
 * 2 - A read from a database table
 * 3 - A read from a database table, returning an ConfigDTO extended object with all values parsed
 * 
 * @see InjectedConfig
 */
public class InjectedConfigProvider {


    /**
     * Message used on exception to indicate that the .properties file was not found
     */
    final static String FILE_NOTFOUND = "Arquivo {0} n\u00e3o encontrado";

    /**
     * Message used on exception to indicate that a mandatory configuration parameter wasn't found
     */
    final static String MANDATORY_PARAM_MISSING = "No definition found for a mandatory configuration parameter : ''{0}''";

    /**
     * Error message used when the configured type is the base ConfigDTO class itself
     */
    private final static String CONFIGDTO_CLASS_NOT_POSSIBLE_INJECT = "Cannot instantiate {0} to a instance of ConfigDTO";

    /**
     * Persistence manager
     */
    @PersistenceContext
    EntityManager em;

    /**
     * Producer responsible for inject all configuration parameters defined on a java.util.Properties file
     * 
     * @param ip the point of iject 
     * @return a String with the parammeter value
     * @throws IllegalStateException When a mandatory parameter was not found
     */
    @Produces
    @InjectedConfig
    public String injectConfig(InjectionPoint ip) throws IllegalStateException {

        // Each injection point carries its own key, file and flags, read here from its annotation.
        InjectedConfig param = ip.getAnnotated().getAnnotation(InjectedConfig.class);

        //no key defined
        if (param.key() == null || param.key().length() == 0) {
            // Without a key no file is opened and mandatory is not checked.
            return param.defaultValue();
        }
        String file = param.file();
        String value = null;

        // The file is looked up on the context class loader. A missing file fails even when the
        // parameter is not mandatory.
        URL url = Thread.currentThread().getContextClassLoader().getResource(file);
        if (url != null) {
            Properties props = new Properties();
            try {
                props.load(url.openStream());
                value = props.getProperty(param.key());
                // A blank value counts as absent. Mandatory fails; otherwise the default is
                // returned unless it is also blank, which gives null.
                if (value == null || value.trim().length() == 0) {
                    if (param.mandatory()) {
                        throw new IllegalStateException(MessageFormat.format(MANDATORY_PARAM_MISSING, param.key()));
                    } else {
                        if (param.defaultValue() != null && param.defaultValue().trim().length() != 0) {
                            return param.defaultValue();
                        } else {
                            return null;
                        }
                    }
                }
            } catch (IOException | MissingResourceException e) {
                // A read failure on a non-mandatory parameter falls through and returns null.
                if (param.mandatory()) {
                    throw new IllegalStateException(MessageFormat.format(MANDATORY_PARAM_MISSING, param.key()));
                }
            }
        } else {
            throw new IllegalStateException(MessageFormat.format(FILE_NOTFOUND, file));
        }

        return value;
    }

    /**
     * Producer responsible for inject all configuration parameters defined on a DB table to Config entities
     * 
     * @param ip the point of iject 
     * @return a Entity Config with the parameter key and value
     * @throws IllegalStateException When a mandatory parameter was not found
     */
    @Produces
    @InjectedConfig
    public Config injectConfigEntity(InjectionPoint ip) throws IllegalStateException {

        InjectedConfig param = ip.getAnnotated().getAnnotation(InjectedConfig.class);

        //no key defined
        if (param.key() == null || param.key().length() == 0) {
            // Unlike the properties producer, a missing key always fails here, even when not
            // mandatory, and the message shows an empty key.
            throw new IllegalStateException(MessageFormat.format(MANDATORY_PARAM_MISSING, param.key()));
        }
        // The key is the entity id, so this is a lookup by primary key. A non-mandatory miss
        // injects null.
        Config config = em.find(Config.class, param.key());
        if (config == null && param.mandatory()) {
            throw new IllegalStateException(MessageFormat.format(MANDATORY_PARAM_MISSING, param.key()));
        }

        return config;
    }

    /**
     * Producer responsible for inject all configuration parameters defined on a DB table to ConfigDTO objects
     * 
     * @param ip the point of iject 
     * @return a parsed value to a ConfigDTO extended class
     * @throws IllegalStateException When a mandatory parameter was not found
     */
    @Produces
    @InjectedConfig
    public ConfigDTO injectConfigDTO(InjectionPoint ip) throws IllegalStateException {

        InjectedConfig param = ip.getAnnotated().getAnnotation(InjectedConfig.class);

        //no key defined
        if (param.key() == null || param.key().length() == 0) {
            throw new IllegalStateException(MessageFormat.format(MANDATORY_PARAM_MISSING, param.key()));
        }
        // An injection point that names no subclass in type is refused, since the abstract base
        // class cannot be parsed into.
        if (param.type() == ConfigDTO.class) {
            throw new IllegalStateException(MessageFormat.format(CONFIGDTO_CLASS_NOT_POSSIBLE_INJECT, param.type()));
        }
        Config config = em.find(Config.class, param.key());
        if (config == null && param.mandatory()) {
            throw new IllegalStateException(MessageFormat.format(MANDATORY_PARAM_MISSING, param.key()));
        } else if (config == null) {
            return null;
        }

        // If the row exists but its value is null or cannot be read as type, the Optional is empty
        // and get() throws NoSuchElementException, whatever mandatory says.
        return ConfigUtils.parseConfig(config, param.type()).get();
    }

}

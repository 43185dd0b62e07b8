package info.atende.webutil.example;

import info.atende.webutil.cdi.InjectedConfig;
import info.atende.webutil.jpa.Config;
import info.atende.webutil.jpa.ConfigDTO;
import info.atende.webutil.rest.JacksonContextResolver;

import java.net.URI;
import java.time.LocalDate;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.enterprise.inject.spi.InjectionPoint;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.injection.spi.JpaInjectionServices;
import org.jboss.weld.injection.spi.ResourceReferenceFactory;
import org.jboss.weld.injection.spi.helpers.SimpleResourceReference;

/**
 * Runs webutil as a Java EE server would: Weld SE with a JPA persistence context, and Jersey on http://localhost:8080/
 */
public class Main {

    /**
     * Settings parsed from the JSON value of the Config row "mail"
     */
    public static class MailSettings extends ConfigDTO {
        /**
         * Public fields let Jackson fill them from the JSON value without setters.
         */
        public String host;
        public int port;
        public String user;
    }

    /**
     * Resource that answers with the injected configuration values
     */
    @Path("/")
    public static class ConfigResource {
        @Inject @InjectedConfig(key = "app.name") String name;
        @Inject @InjectedConfig(key = "mail") Config config;
        /**
         * type picks the subclass to parse into. The field keeps the base type because the
         * producer returns ConfigDTO.
         */
        @Inject @InjectedConfig(key = "mail", type = MailSettings.class) ConfigDTO mail;

        /**
         * @return the configuration values and today's dates
         */
        @GET
        @Produces(MediaType.APPLICATION_JSON)
        public Map<String, Object> get() {
            Map<String, Object> values = new LinkedHashMap<>();
            values.put("name", name);
            values.put("config", config);
            values.put("mail", mail);
            // Date is written in DEFAULT_DATE_FORMAT and LocalDate by the JSR310 module, both set
            // up by the resolver.
            values.put("date", new Date());
            values.put("day", LocalDate.now());
            return values;
        }
    }

    /**
     * Starts Weld, handing @PersistenceContext an EntityManager of the unit "example", then Jersey
     * @param args not used
     */
    public static void main(String[] args) {
        // A single EntityManager is created up front and handed to every persistence injection
        // point, so all of them share it.
        EntityManager em = Persistence.createEntityManagerFactory("example").createEntityManager();
        // These services let Weld resolve @PersistenceContext and @PersistenceUnit with the
        // EntityManager above.
        new Weld().addServices(new JpaInjectionServices() {
            @Override
            public ResourceReferenceFactory<EntityManager> registerPersistenceContextInjectionPoint(InjectionPoint ip) {
                return () -> new SimpleResourceReference<>(em);
            }

            @Override
            public ResourceReferenceFactory<EntityManagerFactory> registerPersistenceUnitInjectionPoint(InjectionPoint ip) {
                return () -> new SimpleResourceReference<>(em.getEntityManagerFactory());
            }

            @Override
            public void cleanup() {
            }
        }).initialize();
        // JacksonContextResolver is registered so the returned map is written with its mapper.
        JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:8080/"),
                new ResourceConfig(ConfigResource.class, JacksonContextResolver.class));
    }
}

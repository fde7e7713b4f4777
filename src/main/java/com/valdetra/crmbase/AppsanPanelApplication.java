/*
 * Starts the Spring Boot application from this package and loads crm-baseline.properties from the
 * classpath on top of the usual Spring configuration.
 */
package com.valdetra.crmbase;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.PropertySource;

@SpringBootApplication
@PropertySource("classpath:crm-baseline.properties")
public class AppsanPanelApplication {

    public static void main(String[] args) {
        SpringApplication.run(AppsanPanelApplication.class, args);
    }

}

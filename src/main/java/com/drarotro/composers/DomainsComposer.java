/*
 * Caches domain models by name and loads misses from DBService. A null database result is stored
 * under the name, but the null check on lookup treats it as a miss, so the database is queried
 * again.
 */
package com.drarotro.composers;

import com.drarotro.composers.db.DBService;
import com.drarotro.models.DomainModel;

import java.util.HashMap;
import java.util.Map;

public class DomainsComposer {

    private static DomainsComposer instance;

    private final Map<String, DomainModel> domainModelsComposed = new HashMap<>();

    private DomainsComposer() {
    }

    public static DomainsComposer getInstance() {

        if (instance == null)
            instance = new DomainsComposer();

        return instance;
    }

    public DomainModel getDomain(String domainName) {

        DomainModel domainModel;

        if (domainModelsComposed.get(domainName) != null)
            domainModel = domainModelsComposed.get(domainName);
        else {
            domainModel = DBService.getInstance().getDomainByName(domainName);
            domainModelsComposed.put(domainName, domainModel);
        }

        return domainModel;
    }

    public void clearAll() {
        domainModelsComposed.clear();
    }
}

/*
 * Mutable holder for one data entry: its id, name, folder flag, one provider and a list of
 * provider ids, set and read through plain setters and getters.
 */
package it.infn.ct.indigo.customisableApp.portlet.backends.utils;

import java.util.ArrayList;
import java.util.List;

public class OneDataElement {

    private String id;
    private String name;
    private List<String> providers;
    private String provider;
    private boolean folder;

    public OneDataElement() {
        // Starting with an empty list lets addProvider work without calling setProviders first.
        providers = new ArrayList<String>();
    }

    final public String getId() {
        return id;
    }

    final public void setId(String anId) {
        this.id = anId;
    }

    final public String getName() {
        return name;
    }

    final public void setName(String aName) {
        this.name = aName;
    }
    
    final public boolean isFolder() {
        return folder;
    }

    final public void setFolder(boolean isFolder) {
        this.folder = isFolder;
    }
    
    final public void addProvider(String aProviderId) {
        this.providers.add(aProviderId);
    }
    
    final public List<String> getProviders() {
        return providers;
    }

    /**
     * Replaces the whole list. Passing null makes a later addProvider throw NullPointerException.
     */
    final public void setProviders(List<String> someProviders) {
        this.providers = someProviders;
    }

    final public String getProvider() {
        return provider;
    }

    final public void setProvider(String aProvider) {
        this.provider = aProvider;
    }
}

package eu.gartato.android.subscription_sharing;

import java.io.Serializable;

/** The owner of a shared subscription, as the server sends it in result.details.subowner. */
public class SubOwner implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

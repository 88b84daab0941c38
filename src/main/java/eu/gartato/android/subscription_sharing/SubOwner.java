package eu.gartato.android.subscription_sharing;

import java.io.Serializable;
import java.util.ArrayList;

/** The owner of a shared subscription, as the server sends it in result.details.subowner. */
public class SubOwner implements Serializable {

    private String name;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

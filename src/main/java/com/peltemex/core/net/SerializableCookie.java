/*
 * Makes an Apache cookie serializable by writing its fields by hand. writeObject stores the
 * wrapped cookie's fields. readObject rebuilds them into a BasicClientCookie, and getCookie
 * returns that rebuilt copy when present, otherwise the wrapped cookie.
 */
package com.peltemex.core.net;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class SerializableCookie implements Serializable{
    private static final long serialVersionUID = 5593858572637920821L;
    /**
     * Transient, so after deserialization this is null and only clientCookie holds data.
     */
    private final transient Cookie cookie;
    private transient BasicClientCookie clientCookie;

    public SerializableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Reads the fields in exactly the order writeObject writes them: name, value, comment, domain,
     * expiry date, path, version, secure flag. Changing one order without the other breaks data
     * that is already stored.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // read the common attributes
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        clientCookie = new BasicClientCookie(name, value);

        // read the optional attributes
        clientCookie.setComment((String) in.readObject());
        clientCookie.setDomain((String) in.readObject());
        clientCookie.setExpiryDate((Date) in.readObject());
        clientCookie.setPath((String) in.readObject());
        // Version and secure flag are primitives, read with readInt and readBoolean to match
        // writeInt and writeBoolean.
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // write out the common attributes
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());

        // write out the optional attributes
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getDomain());
        out.writeObject(cookie.getExpiryDate());
        out.writeObject(cookie.getPath());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.isSecure());
    }

    public Cookie getCookie() {
        Cookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }
}

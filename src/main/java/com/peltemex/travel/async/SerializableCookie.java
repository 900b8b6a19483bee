/*
 * Wraps an HTTP client cookie so it can go through Java serialization. writeObject writes the
 * cookie's fields in a fixed order, and readObject reads them back in that same order into a new
 * BasicClientCookie. The wrapped cookie is transient, so a deserialized instance has no original
 * cookie, and getCookie returns the rebuilt one instead.
 */
package com.peltemex.travel.async;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class SerializableCookie implements Serializable {
	public SerializableCookie(Cookie cookie) {
		this.cookie = cookie;
	}

	private static final long serialVersionUID = 5593858572637920821L;
	private transient final Cookie cookie;
	private transient BasicClientCookie clientCookie;
	  /**
	   * readObject must read in exactly this order, name through secure flag, so adding or moving
	   * a field means changing both methods together.
	   */
	  private void writeObject(ObjectOutputStream out) {
		      try {
				    out.writeObject(cookie.getName());
				    out.writeObject(cookie.getValue());
				    out.writeObject(cookie.getComment());
				    out.writeObject(cookie.getDomain());
				    out.writeObject(cookie.getExpiryDate());
				    out.writeObject(cookie.getPath());
				    out.writeInt(cookie.getVersion());
				    out.writeBoolean(cookie.isSecure());
		      }catch (Throwable t) {
				throw rethrowUnchecked(t);
		      }
	  }
    private void readObject(ObjectInputStream in) {
		      try {
				    String name = (String) in.readObject();
				    String value = (String) in.readObject();
				    clientCookie = new BasicClientCookie(name, value);
				    clientCookie.setComment((String) in.readObject());
				    clientCookie.setDomain((String) in.readObject());
				    clientCookie.setExpiryDate((Date) in.readObject());
				    clientCookie.setPath((String) in.readObject());
				    clientCookie.setVersion(in.readInt());
				    clientCookie.setSecure(in.readBoolean());
		      }catch (Throwable t) {
				throw rethrowUnchecked(t);
		      }
	  }
    /**
     * Before serialization this returns the constructor's cookie; after deserialization
     * clientCookie is set and wins.
     */
    public Cookie getCookie() {
		      Cookie c = cookie;
		      if (clientCookie != null) {
				    c = clientCookie;
		      }
		      return c;
	  }
     /**
      * Rethrows any throwable, checked ones included, without wrapping. The cast to T is erased,
      * so nothing is checked at run time and the caller's throw is never reached.
      */
     @SuppressWarnings("unchecked")
       private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T{
		       throw (T)t;
	  }
}

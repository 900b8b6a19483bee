// Stand-in for ConvenientBanner's page holder creator (named as the app calls it).
package com.bigkoo.convenientbanner.b;

public interface a {
    /** Creates one page holder, a {@link b}. */
    Object a();
}

// Stand-in for ConvenientBanner's page holder creator.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator {
    /** Creates one page holder, a {@link Holder}. */
    Object createHolder();
}

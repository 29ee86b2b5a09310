/* Stand-in for com.tmsdk.module.ad.StyleAdEntity of the Tencent TMSDK coin/ad module (not served):
   an ad entry the DK SDK hands to its listeners; only the type is named by the code in the tree. */
package com.tmsdk.module.ad;

public class StyleAdEntity {
}

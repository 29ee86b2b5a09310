/* Stand-in for com.tmsdk.module.coin.CoinTask of the Tencent TMSDK coin/ad module (not served):
   a coin task kept on a download record; only the type is named by the code in the tree. */
package com.tmsdk.module.coin;

public class CoinTask {
}

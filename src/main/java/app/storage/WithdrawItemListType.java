/*
 * Gson type token capturing List<RspWithdrawItem> for deserializing withdraw item arrays.
 */
package app.storage;

import com.google.gson.reflect.TypeToken;
import com.eltetra.duowanenvelope.bean.response.RspWithdrawItem;

import java.util.List;

public final class WithdrawItemListType extends TypeToken<List<RspWithdrawItem>> {
}

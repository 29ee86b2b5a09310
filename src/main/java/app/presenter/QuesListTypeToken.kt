/*
 * A second Gson type token for List<CommonQues>, the same type as QuesListType.
 */
package app.presenter

import com.google.gson.reflect.TypeToken
import com.eltetra.duowanenvelope.bean.response.CommonQues

class QuesListTypeToken : TypeToken<List<CommonQues>>()

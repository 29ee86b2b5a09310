/*
 * A Gson type token that parses JSON into a List<CommonQues>.
 */
package app.presenter

import com.google.gson.reflect.TypeToken
import com.eltetra.duowanenvelope.bean.response.CommonQues

class QuesListType : TypeToken<List<CommonQues>>()

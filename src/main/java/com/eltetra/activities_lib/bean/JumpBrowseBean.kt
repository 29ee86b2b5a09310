package com.eltetra.activities_lib.bean

/** The page's request to open a link in the browser: {"data":{"url":...}}. */
class JumpBrowseBean(val data: JumpInfo?) {
    class JumpInfo(val url: String)
}

package com.eltetra.activities_lib.bean

/** The page's request to play a treasure video (its data is not read). */
class VideoCallbackBean

package com.eltetra.jobapp.bean

/**
 * A job's detail page: jobContent is HTML, updateDate as the site writes it ("2020-06-01 09:30:00.0").
 */
class JobDetailBean(
    val title: String = "",
    val reward: String = "",
    var updateDate: String = "",
    val from: String? = null,
    val jobContent: String = ""
)

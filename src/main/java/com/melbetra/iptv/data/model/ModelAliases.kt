package com.melbetra.iptv.data.model

/*
 * Other names under which the code uses the same Xtream answers: a category list item is the same
 * for live, VOD and series, and the login answer is also read as the user-info answer.
 */
typealias LiveCategory = Category
typealias VodCategory = Category
typealias SeriesCategory = Category
typealias VodStream = VODStream
typealias VodInfo = VODInfo
typealias UserInfoResponse = LoginResponse

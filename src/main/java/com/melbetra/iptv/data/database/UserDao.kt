package com.melbetra.iptv.data.database

/** The DAO under the name that data.repository.IPTVRepository uses; users live in the same DAO. */
typealias UserDao = IPTVDao

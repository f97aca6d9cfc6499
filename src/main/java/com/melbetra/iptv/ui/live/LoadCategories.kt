/*
 * Fills the live TV screen's category list, optionally loading an external XMLTV guide first. A
 * guide URL saved in player_prefs is fetched only while isActivityVisible is false; success sets
 * both isPreviewLoaded and isActivityVisible, and those two flags later decide whether parsed
 * programmes are pushed into the EPG adapter. Categories come from the user repository with a
 * synthetic "All Channels" entry placed first, and the category adapter is updated on the UI
 * thread.
 */
package com.melbetra.iptv.ui.live

import android.content.Context
import android.util.Log
import android.view.View
import com.melbetra.iptv.data.model.Category
import unnamed.XmlTvParser

internal suspend fun loadCategories(activity: LiveTVWithEPGActivity) {
        // Load External EPG
        val prefs = activity.getSharedPreferences("player_prefs", Context.MODE_PRIVATE)
        val epgUrl = prefs.getString("epg_url", "") ?: ""
        // A missing preference yields an empty string, which skips the guide load entirely.
        if (epgUrl.isNotEmpty() && !activity.isActivityVisible) {
            activity.runOnUiThread { activity.noPreviewView.text = "Loading EPG..." }
            
            XmlTvParser.loadEPG(epgUrl).onSuccess {
                activity.isPreviewLoaded = true // Mark as loaded
                activity.isActivityVisible = true
                val channelCount = XmlTvParser.programmesByChannel.size
                activity.runOnUiThread { 
                     activity.noPreviewView.text = "EPG Loaded" 
                }
            }.onFailure { e ->
                Log.e("LiveTVWithEPG", "Failed to load external EPG: ${e.message}")
                activity.isPreviewLoaded = false
            }
        }

        try {
            // Get active user
            val user = activity.userRepository.getActiveUser()
            // Credentials are copied only when an active user exists; otherwise the earlier values
            // stay.
            if (user != null) {
                activity.username = user.username
                activity.password = user.password
            }
            
            // Load categories
            val catResult = activity.userRepository.getLiveCategories(false)
            if (catResult.isSuccess) {
                val cats = catResult.getOrThrow()
                activity.categories.clear()
                // Add "All" category
                activity.categories.add(Category("", "All Channels", 0))
                activity.categories.addAll(cats)
                
                activity.runOnUiThread {
                    activity.categoryAdapter.setCategories(activity.categories)
                    // Programmes are applied and the placeholder hidden only when both flags are
                    // set, as a successful guide load above does.
                    if (activity.isActivityVisible && activity.isPreviewLoaded) {
                         activity.categoryAdapter.notifyDataSetChanged()
                         activity.epgAdapter.updateProgrammes(XmlTvParser.programmesByChannel)
                         activity.noPreviewView.visibility = View.GONE
                    }
                }
            }
            catResult.onFailure { e ->
                activity.runOnUiThread { activity.noPreviewView.text = "Failed to load categories: ${e.message}" }
            }
            
        } catch (e: Exception) {
            // Exceptions from the repository calls are logged and otherwise ignored.
            Log.e("LiveTVWithEPG", "Error loading categories", e)
        }
    }

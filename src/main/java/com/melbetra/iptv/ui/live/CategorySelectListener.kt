/*
 * Handles a category pick on the live TV screen with EPG: it records the chosen index, fetches
 * that category's live streams in a coroutine, replaces the activity's channel list, rebuilds the
 * EPG adapter on the UI thread and starts a background EPG load for the first channels. The
 * selected index is shared state, and a reply is applied only if that index is unchanged when it
 * arrives, so rapid switching keeps the last pick.
 */
package com.melbetra.iptv.ui.live

import android.util.Log
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class CategorySelectListener(private val activity: LiveTVWithEPGActivity) : (Int) -> Unit {

    override fun invoke(index: Int) {
        activity.selectedCategoryIndex = index
        
        // Determine Category ID
        val catId = activity.categories[index].categoryId ?: ""
        
        activity.lifecycleScope.launch {
            try {
                // Fetch from API
                val streamsResult = activity.userRepository.getLiveStreams(catId, false)
                // A reply for a category that is no longer selected is dropped.
                if (activity.selectedCategoryIndex != index) return@launch
                
                if (streamsResult.isSuccess) {
                    val streams = streamsResult.getOrThrow()
                    
                    activity.channels.clear()
                    activity.channels.addAll(streams)
                    // Programme data from the previous category is cleared so the new adapter
                    // starts without stale entries.
                    activity.epgMap.clear()
                    
                    activity.runOnUiThread {
                        // Initialize EPG Adapter
                        activity.epgAdapter = EPGAdapter(activity.channels, activity.epgMap, activity)
                        activity.rvChannelsEPG.adapter = activity.epgAdapter
                        
                        // Focus on first item if available
                        if (activity.channels.isNotEmpty()) {
                            activity.rvChannelsEPG.scrollToPosition(0)
                        }
                        
                    }
                    
                    // Load EPG for the first channels of this category
                    val initialChannels = streams.take(20)
                    
                    // Background fetch EPG
                    activity.lifecycleScope.launch {
                        activity.fetchEPGForAllChannels(initialChannels)
                    }
                    
                }
                streamsResult.onFailure { e ->
                    activity.runOnUiThread {
                        activity.showError("Failed to load channels: ${e.message}")
                    }
                }
            } catch (e: Exception) {
                Log.e("LiveTVWithEPG", "Error loading channels", e)
            }
        }
        
        activity.rvCategories.adapter?.notifyDataSetChanged()
    }
}

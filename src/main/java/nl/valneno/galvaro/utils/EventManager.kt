/*
 * Sends analytics events to Firebase Analytics. Each public method packs its values into a Bundle
 * and passes them to logEvent, which gets the FirebaseAnalytics instance for the given context on
 * every call. Several values are built by joining names with underscores; for example, a value
 * named "A" and a condition named "B" give "A_B".
 */
package nl.valneno.galvaro.utils

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import nl.valneno.galvaro.blocks.EntitySelectorBlock
import nl.valneno.galvaro.blocks.GalvaroBlock
import nl.valneno.galvaro.models.Condition
import nl.valneno.galvaro.models.Entity
import nl.valneno.galvaro.models.Value

object EventManager {
    /**
     * Parameters default to null, so events such as the app-open one carry no bundle.
     */
    private fun logEvent(context: Context, eventName: String, parameters: Bundle? = null) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        firebaseAnalytics.logEvent(eventName, parameters)
    }

    fun logAppOpen(context: Context) {
        logEvent(context, "App_gestart")
    }

    fun logBlockSelected(context: Context, block: GalvaroBlock) {
        // The block name is part of the event name, so each block produces a separately named
        // event.
        val eventName = "App_functie_gekozen_${block.name}"
        val parameters = Bundle()
        parameters.putString("Functie", block.name)
        parameters.putString("Type", block.name)
        logEvent(context, eventName, parameters)
    }

    fun logValueSelected(context: Context, value: Value, condition: Condition) {
        val valueCondition = "${value.displayName}_${condition.name}"
        val parameters = Bundle()
        parameters.putString("Waarde_conditie_", valueCondition)
        logEvent(context, "Gekozen_waarde_binnen_filter", parameters)
    }

    fun logEntityView(context: Context, entity: Entity) {
        val viewProductName = entity.name
        val parameters = Bundle()
        parameters.putString("Entiteit", viewProductName)
        logEvent(context, "Bekeken_entiteit", parameters)
    }

    fun logSelectorResultsForBlock(context: Context, block: EntitySelectorBlock) {
        val parameters = Bundle()
        parameters.putString("Functie", block.name)
        parameters.putString("Type", block.typeName)
        // The result count is stored as an int, unlike the string parameters.
        parameters.putInt("Aantal_resultaten", block.entitySelector.entityCount)
        logEvent(context, "Filter_resultaat", parameters)
    }

    fun logEntitySelected(context: Context, entity: Entity, block: EntitySelectorBlock)
    {
        // The entity name is part of the event name, so every entity logs under its own event.
        val eventName = "Keuze_na_selector_${entity.name}"
        val entitySelectorTypeName = "${entity.name}_${block.name}_${block.typeName}"
        val parameters = Bundle()
        parameters.putString("Entiteit_Selector_Type_", entitySelectorTypeName)
        logEvent(context, eventName, parameters)
    }

    fun logTemplateSelected(context: Context, templateName: String, entity: Entity)
    {
        val templateSelected = "${templateName}_${entity.name}"
        val parameters = Bundle()
        parameters.putString("Template_Entiteit_", templateSelected)
        logEvent(context, "Template_bekeken", parameters)

    }
}

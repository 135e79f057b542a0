/*
 * Turns JSON with a top-level "laws" array into Law objects with their Articles; load feeds it the
 * bundled laws.json asset.
 */
package iq.nator.app.laws

import android.content.Context
import org.json.JSONObject

internal object LawsParser {

    fun parse(json: String): List<Law> {
        val laws = JSONObject(json).getJSONArray("laws")
        // Keeps the array order; a missing key or a wrong type throws JSONException and fails the
        // whole parse.
        return (0 until laws.length()).map { i ->
            val law = laws.getJSONObject(i)
            val arts = law.getJSONArray("articles")
            Law(
                id = law.getString("id"),
                title = law.getString("title"),
                number = law.getString("number"),
                summary = law.getString("summary"),
                articles = (0 until arts.length()).map { j ->
                    val a = arts.getJSONObject(j)
                    Article(
                        section = a.getString("section"),
                        ref = a.getString("ref"),
                        title = a.getString("title"),
                        text = a.getString("text"),
                    )
                },
            )
        }
    }

    fun load(context: Context): List<Law> =
        parse(context.assets.open("laws.json").bufferedReader().use { it.readText() })
}

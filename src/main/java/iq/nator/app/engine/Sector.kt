/*
 * Defines three service sectors, each with an Arabic display label.
 */
package iq.nator.app.engine

enum class Sector(val label: String) {
    CIVIL("مدني"),
    ARMY("جيش"),
    INTERIOR("قوى أمن داخلي")
}

package iq.nator.app.guide

/** A renderable block from the guide markdown. */
sealed interface GuideBlock {
    data class H2(val text: String) : GuideBlock
    data class H3(val text: String) : GuideBlock
    data class Para(val text: String) : GuideBlock
    data class Bullet(val text: String) : GuideBlock
    /**
     * n is the number written in the source line, not the block's position.
     */
    data class Numbered(val n: Int, val text: String) : GuideBlock
}

package com.app.main.effect.source

/** What an effect is asked to make of a picture: [effectKey] names the effect's look (the younger effect's target age). */
class SourceInfo(val effectKey: Int)

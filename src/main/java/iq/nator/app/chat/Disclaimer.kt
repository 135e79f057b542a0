/*
 * Holds the estimate disclaimer that share appends as the final text.
 */
package iq.nator.app.chat

const val DISCLAIMER = "نتيجة تقديرية استرشادية وفق قانون التقاعد الموحد 9 لسنة 2014 المعدل؛ " +
    "الاحتساب الرسمي حصراً عند هيأة التقاعد الوطنية."

package com.vs2.GarmentRepairProject

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

open class BarCodeTextWatcher(etcard: EditText) : TextWatcher {

    private var etCard: EditText = etcard

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    private var isDelete = false
    /**
     * before is the count of characters replaced and count the count put in their place, so only
     * an edit that leaves fewer characters counts as a delete. A keyboard that re-sends its
     * composing text replaces characters on every keystroke.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // 如果替换后的字符比之前少，说明是删除动作
        isDelete = count < before
    }

    override fun afterTextChanged(s: Editable) {
        // 将s保存成String格式
        val editString = s.toString()
        // 统计字符串长度，其实源文中有Length属性，可以直接获得
        var length = editString.length
        // 把输入保存成文字
        val stringBuilder = StringBuilder()
        stringBuilder.append(editString)
        // 判断输入是否为5的倍数（即第5位），首次进入方法时，由于length为0，所以不会满足，当输入第五位，则可以进入判断
        // 删除时只有最后一个字符是空格才处理，在中间删除不会删掉最后的数字
        if (length > 0 && length % 5 == 0 && (!isDelete || editString[length - 1] == ' ')) {
            // 取最后一个字符的位置
            length -= 1
            // 判断是否为删除动作（只有删除动作才为ture）
            if (isDelete) {
                // StringBuilder可以直接根据位置删除(此删除仅删除空格)
                stringBuilder.deleteCharAt(length)
            } else {
                // 不是删除动作就在最后一个字符前插入空格
                stringBuilder.insert(length, " ")
            }
            // 将规范的数据（即加入空格的数据以String形式返回出去）
            etCard.setText(stringBuilder)
            // 在调用setText后，光标会自动跳到文字起始位置，所以要将光标移到尾部
            etCard.setSelection(etCard.text.length)
        }
    }

}

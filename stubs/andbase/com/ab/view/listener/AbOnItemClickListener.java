// Stand-in for the AndBase library's AbOnItemClickListener: a tap on the page at the given position of a sliding play view.
package com.ab.view.listener;

public interface AbOnItemClickListener {

    void onClick(int position);
}

/*
 * Stack of MStateEntity in which add and push both append to the top. pop and peek throw
 * EmptyStackException when it is empty, so check empty first.
 */
package com.zalmevik.hiatis.android.map.tools;

import java.util.Stack;

public class MState{
    Stack<MStateEntity> stack=new Stack<MStateEntity>();
    public void add(MStateEntity item){
		stack.add(item);
    }
    public boolean empty() {
		return stack.empty();
	}
    public MStateEntity push(MStateEntity item) {
		return stack.push(item);
	}
    public MStateEntity pop()  {
		return stack.pop();
	}
    public MStateEntity peek()  {
		return stack.peek();
  }
}

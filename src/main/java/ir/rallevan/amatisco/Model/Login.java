package ir.rallevan.amatisco.Model;

/** Answer of APIInterfaceChecing.login; nothing reads its content. */
public class Login {
}

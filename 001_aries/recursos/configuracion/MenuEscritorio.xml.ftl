<?xml version="1.0" encoding="UTF-8"?>
<!-- Menú del escritorio: cada opción con id abre la pantalla de ese nombre. -->
<Menu>
</Menu>
